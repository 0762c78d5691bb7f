// Stand-in for the YSDK shell's task runner (no registry serves the YSDK): runs the task on the main thread.
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.Looper;

public class e9 {
    public static void a(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
