// Stand-in for the YSDK shell's framework singleton (no registry serves the YSDK): m() gives it, c() the current
// activity, p() a context. The host hands the current activity in with setCurrentActivity.
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;

public class f {
    private static final f instance = new f();
    private Activity current;

    public static f m() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        current = activity;
    }

    public Activity c() {
        return current;
    }

    public Context p() {
        return current.getApplicationContext();
    }
}
