// Stand-in for the YSDK shell's logger (no registry serves the YSDK): a is debug, c is error.
package com.tencent.ysdk.shell;

import android.util.Log;

public class r8 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
