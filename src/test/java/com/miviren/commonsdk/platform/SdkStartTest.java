/*
 * Checks what building the game activity does to the SDK. One YSDKCallback fills every listener
 * slot at once. Only after a one-second delay on the main looper does the SDK initialise, log the
 * permission state and clear the first-permission flag. It requests permissions there when some
 * are missing.
 */
package com.miviren.commonsdk.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.miviren.commonsdk.platform.kz.WFPlatform;
import com.miviren.commonsdk.platform.kz.YSDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private static void idleOneSecond() {
        // Advances the paused main looper's clock by 1100 ms, enough to run the one-second delayed
        // start with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void gameActivityStartsTheSdkAndInitsOneSecondLater() {
        WFGameActivity game = Jobs.startGame();

        assertSame(game, WFPlatform.mActivity);
        // One YSDKCallback instance serves as the user, Bugyly, pay, anti-addiction and
        // window-close listener.
        assertTrue(WFPlatform.sUserListener instanceof YSDKCallback);
        assertSame(WFPlatform.sUserListener, WFPlatform.sBugylyListener);
        assertSame(WFPlatform.sUserListener, WFPlatform.sPayListener);
        assertSame(WFPlatform.sUserListener, WFPlatform.sAntiAddictListener);
        assertSame(WFPlatform.sUserListener, WFPlatform.sRegisterWindowCloseListener);
        // An empty Getui log here shows that init waits for the delay.
        assertTrue(Jobs.logs("Getui").isEmpty());

        idleOneSecond();

        assertEquals(1, Jobs.logs("Getui").size());
        assertTrue(Jobs.logs("WFSDK").contains("权限已申请"));
        assertFalse(game.getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE).getBoolean("user_first_permission", true));
    }

    @Test
    public void missingPermissionsAreAskedForOnceAndTheirResultsHandled() {
        WFGameActivity game = Jobs.startGame();
        // Robolectric grants what the manifest asks for; a package that asks for nothing has nothing granted.
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.requestedPermissions = new String[0];
        idleOneSecond();

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Both permissions are requested in one call, in this order.
        assertArrayEquals(asked, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The activity forwards each result to the platform. One denial logs one line, and a
        // second call with both granted logs a different line.
        game.onRequestPermissionsResult(0, asked, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertTrue(Jobs.logs("WFSDK").contains("用户没有授权"));
        game.onRequestPermissionsResult(0, asked, new int[]{granted, granted});
        assertTrue(Jobs.logs("WFSDK").contains("用户同意授权"));

        // A second start in the same test, after the first start has cleared
        // user_first_permission, requests nothing.
        WFGameActivity later = Jobs.startGame();
        idleOneSecond();
        assertNull(shadowOf(later).getLastRequestedPermission());
    }
}
