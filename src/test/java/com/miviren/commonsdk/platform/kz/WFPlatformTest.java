/*
 * Tests WFPlatform's singleton, which sits between the game activity, Unity and the device. Each
 * test first starts a game through Jobs.startGame and then calls WFPlatform.instance or its static
 * members. The tests check what comes out in three places: the messages the UnityPlayer stub logs
 * under the tag "Unity" (read back through Jobs.logs and Jobs.lastUnity), the WFConfig fields, and
 * the values the methods return. The fast-click gate is static, so its timing is shared with any
 * other test in the same process.
 */
package com.miviren.commonsdk.platform.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.miviren.commonsdk.WFConfig;
import com.miviren.commonsdk.platform.Jobs;
import com.miviren.commonsdk.platform.WFGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WFPlatformTest {

    @Test
    public void exitTellsTheGameThenUnity() {
        Jobs.startGame();
        final List<String> order = new ArrayList<>();
        // The callback records the Unity log as it stood when the callback ran. "[]" therefore
        // proves that nothing had reached Unity yet. The Unity message read on the next line,
        // after exitGame returns, must then be ExitCallback(0), so the game's callback runs before
        // Unity is told.
        WFPlatform.instance.exitGame(() -> order.add("onNo3rdExiterProvide, Unity had " + Jobs.logs("Unity")));
        order.add(Jobs.lastUnity());
        assertEquals(Arrays.asList("onNo3rdExiterProvide, Unity had []", "MIVIREN.ExitCallback(0)"), order);
    }

    @Test
    public void queriesAnswerFromTheSessionTheAppAndTheDevice() throws Exception {
        WFGameActivity game = Jobs.startGame();
        WFPlatform platform = WFPlatform.instance;
        // A freshly started game has no session, so the token and the user id are empty strings
        // rather than null, and isLogined is false.
        assertEquals("", platform.getToken());
        assertEquals("", platform.getUserId());
        assertFalse(platform.isLogined());
        assertEquals("1.0", platform.getVersion());

        platform.setSDKListening("listening");
        // setSDKListening writes the static WFConfig.SDKListening field, so the value stays set
        // for later tests in the same process.
        assertEquals("listening", WFConfig.SDKListening);

        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The shadow reports the address bytes 10, 0, 2, 15 as the connection's address, and
        // getIPAddress must give them back in dotted form.
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 2, 15}));
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        assertEquals("10.0.2.15", platform.getIPAddress());
    }

    @Test
    public void fastClickGateCountsEveryTap() throws InterruptedException {
        // Waiting 600 ms, which is longer than the 500 ms window, clears the gate of any tap from
        // an earlier test, so the first tap here is allowed (true).
        Thread.sleep(600);
        assertTrue(WFPlatform.isFastClick());
        assertFalse(WFPlatform.isFastClick());
        // A refused tap restarts the 500 ms window too.
        Thread.sleep(300);
        // This call comes 300 ms after the refused tap, and the next comes 600 ms after the
        // allowed one but only 300 ms after the last refused one. Both are refused, so the window
        // is measured from the latest call of any kind.
        assertFalse(WFPlatform.isFastClick());
        Thread.sleep(300);
        assertFalse(WFPlatform.isFastClick());
        Thread.sleep(600);
        assertTrue(WFPlatform.isFastClick());
    }
}
