/*
 * Process-wide static values that the SDK sets while the game runs.
 */
package com.miviren.commonsdk.platform;

public class WFConstants {
    /** The server name from the last setInfo call. */
    public static String SERVERNAME;
    public static boolean initTouTiao = false;
}
