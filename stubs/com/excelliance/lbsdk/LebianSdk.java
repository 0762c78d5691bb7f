// Stand-in for the Lebian SDK: records the privacy consent in the log under the tag "Lebian".
package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class LebianSdk {
    public static void setPrivacyChecked(Application application, Context context) {
        Log.d("Lebian", "setPrivacyChecked " + context.getPackageName());
    }
}
