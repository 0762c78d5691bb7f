/*
 * Click listener that passes a click to onNoDoubleClick only when more than 2000 ms have passed
 * since the last click it passed on; subclasses supply the handler.
 */
package com.miviren.commonsdk.platform.kz;

import android.view.View;

import java.util.Calendar;

abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes. Example: clicks at 5000 and
        // 6500 ms give 1500, which is not over 2000, so the second is dropped and lastClickTime
        // stays 5000; a click at 7001 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
