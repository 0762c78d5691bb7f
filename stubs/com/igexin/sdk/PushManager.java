// Stand-in for the Getui push SDK: records the start in the log under the tag "Getui".
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.d("Getui", "initialize " + context.getPackageName());
    }
}
