/*
 * Checks the privacy gate that opens the app. On a first launch it shows the policy page and the
 * consent panel. Agreeing stores the choice and starts the game, and a stored choice skips
 * straight to the game. Declining finishes the gate and ends the process. Consent is kept as
 * user_agree_privacy in the zhhy_privacy preferences, which the tests read and seed directly.
 */
package com.miviren.commonsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.miviren.commonsdk.platform.kz.WFPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    private static WFPrivacyActivity launch() {
        return Robolectric.buildActivity(WFPrivacyActivity.class).setup().get();
    }

    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE);
    }

    private static void assertStartsGame(WFPrivacyActivity gate, Intent started) {
        // The gate starts the game through an action rather than a class, so resolving the intent
        // against the manifest shows which activity would open.
        assertEquals("KZ.Main.privacy.com.miviren.commonsdk", started.getAction());
        assertEquals(WFGameActivity.class.getName(),
                gate.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void firstLaunchShowsThePageAndAgreeingStartsTheGame() {
        WFPrivacyActivity gate = launch();
        View root = gate.getWindow().getDecorView();
        WebView page = Jobs.view(root, "kz_webview_id");
        // The page's query carries game code 1001 and channel ysdk, the same codes that
        // PaymentTest expects in its order request.
        assertEquals("https://act.publisher.example/af/privacy/?gameCode=1001&channelCode=ysdk",
                shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, Jobs.view(root, "privacy_two_all").getVisibility());

        Jobs.view(root, "dialog_yes").performClick();

        assertTrue(privacy(gate).getBoolean("user_agree_privacy", false));
        // Agreeing also logs exactly one call under Lebian, naming the package.
        assertEquals(Collections.singletonList("setPrivacyChecked com.miviren.commonsdk"), Jobs.logs("Lebian"));
        Intent started = shadowOf(gate).getNextStartedActivity();
        assertStartsGame(gate, started);
        WFGameActivity game = Robolectric.buildActivity(WFGameActivity.class, started).setup().get();
        // The game built from that intent becomes the platform's current activity.
        assertSame(game, WFPlatform.mActivity);
    }

    @Test
    public void laterLaunchGoesStraightToTheGame() {
        // commit writes synchronously, so the choice is stored before the gate's onCreate reads
        // it.
        privacy(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("user_agree_privacy", true).commit();
        WFPrivacyActivity gate = launch();

        assertEquals(View.GONE, Jobs.view(gate.getWindow().getDecorView(), "privacy_two_all").getVisibility());
        assertStartsGame(gate, shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void decliningFinishesAndEndsTheApp() {
        WFPrivacyActivity gate = launch();
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM: stop it here and see that it was asked for.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Jobs.view(gate.getWindow().getDecorView(), "dialog_no").performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // After the refused exit, the gate is still finishing, has started nothing and has stored
        // no consent.
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(privacy(gate).getBoolean("user_agree_privacy", false));
    }
}
