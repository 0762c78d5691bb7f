// Stand-in for the YSDK's register-window close listener (no registry serves the YSDK).
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
