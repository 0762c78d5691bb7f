// Stand-in for the YSDK's crash-report listener (no registry serves the YSDK).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
