// Stand-in for the Unity engine's player activity: a plain Activity for the game activity to extend.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty body, unlike Unity's UnityPlayerActivity, which creates the player view and forwards
 * lifecycle events to it.
 */
public class UnityPlayerActivity extends Activity {
}
