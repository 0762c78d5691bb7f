// Stand-in for the YSDK's wake-up notice (no registry serves the YSDK).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
