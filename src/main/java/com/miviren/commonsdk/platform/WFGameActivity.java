/*
 * Hosts the Unity player and owns one WFPlatform, built in onCreate. Every lifecycle, new-intent,
 * activity-result and permission callback goes to the platform only after the Unity player has
 * handled it. The platform must exist before any of those callbacks arrive, and onCreate's order
 * ensures this on a normal start.
 */
package com.miviren.commonsdk.platform;

import android.content.Intent;
import android.os.Bundle;

import com.miviren.commonsdk.platform.kz.WFPlatform;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game activity that WFPrivacyActivity starts: builds the SDK entry and forwards its lifecycle to it.
 */
public class WFGameActivity extends UnityPlayerActivity {
    private WFPlatform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the platform records this activity as WFPlatform.mActivity and registers the
        // YSDK callbacks. About a second later it initialises and asks for any missing
        // permissions, as SdkStartTest checks.
        platform = new WFPlatform(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity itself goes along with the results; SdkStartTest drives this path directly
        // with requestCode 0.
        platform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
