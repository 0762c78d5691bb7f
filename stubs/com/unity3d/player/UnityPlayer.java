// Stand-in for the Unity engine's Java bridge: each message to the game is logged under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Unity's own bridge calls the named method on the named GameObject, but this stub delivers
     * the message to nothing and only logs it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
