// Stand-in for the YSDK's platform enum (no registry serves the YSDK): the login record keeps a platform as its ordinal.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX;

    public static ePlatform getEnum(int value) {
        return values()[value];
    }
}
