// Stand-in for the YSDK shell's resource finder (no registry serves the YSDK): ids by name in the app's package.
package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.f;

public class a9 {
    public static int b(String name) {
        return find(name, "drawable");
    }

    public static int c(String name) {
        return find(name, "id");
    }

    public static int d(String name) {
        return find(name, "layout");
    }

    private static int find(String name, String type) {
        Context context = f.m().p();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
