/*
 * Reads the game's settings once per process into a shared static Properties table, which WFUtils
 * and the rest of the SDK then query by key.
 */
package com.miviren.commonsdk.platform;

import android.app.Application;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the game's settings (gameCode, channelCode, QQ_APP_ID, WX_APP_ID) from assets/wfconfig.properties at start.
 */
public class WFApplication extends Application {
    public static Properties configInfo = new Properties();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("wfconfig.properties")) {
            // Properties.load on a byte stream reads ISO 8859-1, so non-ASCII values need
            // backslash-u escapes in the file.
            configInfo.load(in);
        } catch (IOException e) {
            // If loading fails, the table stays empty and every getProperty on it returns null.
            Log.e("WFApplication", "settings not loaded", e);
        }
    }
}
