// Stand-in for the YSDK shell's URL task (no registry serves the YSDK): opens its URL from the given activity.
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class x8 implements Runnable {
    private final Activity activity;
    private final String url;

    public x8(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
