/*
 * Holds the SDK's log tag and a mutable, process-wide SDK listening value.
 */
package com.miviren.commonsdk;

/**
 * SDK-wide settings: the log tag and the game's SDK listening value, mirrored by WFPlatform.setSDKListening.
 */
public class WFConfig {
    public static final String TAG = "WFSDK";
    public static String SDKListening;
}
