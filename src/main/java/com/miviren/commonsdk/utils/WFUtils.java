/*
 * Reads the channel and product codes from the settings that WFApplication loaded; the context
 * argument plays no part in the lookup.
 */
package com.miviren.commonsdk.utils;

import android.content.Context;

import com.miviren.commonsdk.platform.WFApplication;

/**
 * The game's channel and product as its settings give them.
 */
public class WFUtils {
    public static String getChannel(Context context) {
        // Returns null when the key is missing or the settings failed to load.
        return WFApplication.configInfo.getProperty("channelCode");
    }

    public static String getProductCode(Context context) {
        return WFApplication.configInfo.getProperty("gameCode");
    }

    /** The settings name the channel by its code alone. */
    public static String getChannelLabel(Context context) {
        return getChannel(context);
    }
}
