/*
 * Drives the YSDK sign-in flow through a fresh game for each test. It covers the chooser dialog
 * that login shows, its consent tick and links, and the QQ and WX buttons. It also feeds login and
 * wake-up notifications straight into WFPlatform.sUserListener. Each case checks where a result
 * shows up: the Unity message (onLoginFinish(1) on success, onLoginFinish(2) on logout), the
 * listener's recorded calls, and the platform's own state such as isLogined, the token and the
 * platform value.
 */
package com.miviren.commonsdk.platform.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.miviren.commonsdk.WFVar;
import com.miviren.commonsdk.platform.Jobs;
import com.miviren.commonsdk.platform.WFGameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private WFGameActivity game;
    private WFPlatform platform;
    /**
     * JUnit builds a new test object for each test, so calls always starts empty.
     */
    private final Jobs.Listener listener = new Jobs.Listener();

    @Before
    public void startGame() {
        game = Jobs.startGame();
        // instance is the WFPlatform that the new game activity has just built.
        platform = WFPlatform.instance;
        platform.setKZUserListener(listener);
    }

    /** Opens the chooser, ticks consent and taps the given button. */
    private YsdkPaySelectDialog signIn(String button) {
        platform.login("params");
        YsdkPaySelectDialog chooser = (YsdkPaySelectDialog) ShadowDialog.getLatestDialog();
        View root = chooser.getWindow().getDecorView();
        Jobs.view(root, "zh_view_mob_index_select_lin").performClick();
        Jobs.view(root, button).performClick();
        return chooser;
    }

    private static JSONObject token() throws Exception {
        // The token is a JSON string, so parsing it lets tests check each field.
        return new JSONObject(WFVar.user.getToken());
    }

    @Test
    public void chooserNeedsConsentThenQQSignsIn() throws Exception {
        platform.login("params");
        YsdkPaySelectDialog chooser = (YsdkPaySelectDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // The chooser fills the screen: its window width and height equal the display size in
        // pixels.
        assertEquals(screen.widthPixels, chooser.getWindow().getAttributes().width);
        assertEquals(screen.heightPixels, chooser.getWindow().getAttributes().height);

        View root = chooser.getWindow().getDecorView();
        Jobs.view(root, "QQ").performClick();
        // Tapping QQ before the consent tick only shows this toast; no login starts and Unity
        // receives nothing.
        assertEquals("需要阅读并同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(Jobs.logs("Unity").isEmpty());

        Jobs.view(root, "zh_view_mob_index_select_lin").performClick();
        // The QQ button drops taps within 2 s of the last, so the signed-in tap waits that out.
        Thread.sleep(2100);
        Jobs.view(root, "QQ").performClick();

        // A successful QQ sign-in dismisses the chooser.
        assertFalse(chooser.isShowing());
        assertEquals("MIVIREN.onLoginFinish(1)", Jobs.lastUnity());
        assertEquals(Collections.singletonList("onLoginSuccess params"), listener.calls);
        // The platform hands the same WFUser object to the listener and stores it in WFVar.user.
        assertSame(listener.user, WFVar.user);
        assertTrue(platform.isLogined());
        JSONObject token = token();
        // QQ tokens carry type tencentY, the app id, channel ysdk, istest N, non-empty openid and
        // openkey, and a userip key.
        assertEquals("tencentY", token.get("type"));
        assertEquals("1100000000", token.get("appid"));
        assertEquals("ysdk", token.get("channel"));
        assertEquals("N", token.get("istest"));
        assertFalse(token.getString("openid").isEmpty());
        assertFalse(token.getString("openkey").isEmpty());
        assertTrue(token.has("userip"));
        // The platform also records QQ as the signed-in platform.
        assertEquals(ePlatform.QQ, platform.getPlatform());

        // Signed in already: success again, and no chooser.
        platform.login("again");
        // Logging in while already signed in reports success with the new params and shows no new
        // chooser, since the latest dialog is still the first one.
        assertSame(chooser, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("onLoginSuccess params", "onLoginSuccess again"), listener.calls);
    }

    @Test
    public void wxSignInGivesTheWxToken() throws Exception {
        signIn("WX");
        JSONObject token = token();
        // Unlike QQ, a WX token has type weixinY, its own app id, an accessToken and no openkey.
        assertEquals("weixinY", token.get("type"));
        assertEquals("wx0000000000000000", token.get("appid"));
        assertFalse(token.getString("accessToken").isEmpty());
        assertFalse(token.has("openkey"));
    }

    @Test
    public void failedSignInsReportLogoutAndRealNameNoticesNothing() {
        platform.login("params");
        // Flags 3101 and 3103 are fed in first and must send Unity nothing.
        for (int flag : new int[]{3101, 3103}) {
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flag;
            WFPlatform.sUserListener.OnLoginNotify(ret);
        }
        assertTrue(Jobs.logs("Unity").isEmpty());
        // Flags 3100 and 1001 each end the session, sending onLoginFinish(2) to Unity and onLogout
        // with the original login params to the listener.
        for (int flag : new int[]{3100, 1001}) {
            UserLoginRet ret = new UserLoginRet();
            ret.flag = flag;
            WFPlatform.sUserListener.OnLoginNotify(ret);
        }
        assertEquals(Arrays.asList("MIVIREN.onLoginFinish(2)", "MIVIREN.onLoginFinish(2)"), Jobs.logs("Unity"));
        assertEquals(Arrays.asList("onLogout params", "onLogout params"), listener.calls);
        assertFalse(platform.isLogined());
    }

    @Test
    public void chooserLinksOpenTheWebPageTickTogglesAndBackKeepsIt() {
        platform.login("params");
        YsdkPaySelectDialog chooser = (YsdkPaySelectDialog) ShadowDialog.getLatestDialog();
        View root = chooser.getWindow().getDecorView();

        Jobs.view(root, "kz_user_protocol").performClick();
        // The agreement link starts WebViewActivity with the page in the url extra and the title
        // in caption.
        Intent agreement = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://www.samplegame.example/agreement.html", agreement.getStringExtra("url"));
        assertEquals("用户协议", agreement.getStringExtra("caption"));
        Jobs.view(root, "kz_privacy_policy").performClick();
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertEquals("https://act.samplecorp.example/af/privacy/?gameCode=1001&channelCode=ysdk",
                privacy.getStringExtra("url"));
        assertEquals("隐私政策", privacy.getStringExtra("caption"));

        ImageView tick = Jobs.view(root, "zh_view_mob_index_select");
        // Each tap on the tick row flips the image between the selected and unselected drawables,
        // starting from unselected.
        Jobs.view(root, "zh_view_mob_index_select_lin").performClick();
        assertEquals(YsdkPaySelectDialog.getDrawableId(game, "zhhy_login_select_yes"),
                shadowOf(tick.getDrawable()).getCreatedFromResId());
        Jobs.view(root, "zh_view_mob_index_select_lin").performClick();
        assertEquals(YsdkPaySelectDialog.getDrawableId(game, "ship_select_no"),
                shadowOf(tick.getDrawable()).getCreatedFromResId());

        // A full back-key press, down then up, leaves the chooser open.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(chooser.isShowing());
    }

    @Test
    public void logoutEndsTheSession() {
        signIn("QQ");
        platform.logout();

        // Logout sends onLoginFinish(2) and an onLogout carrying the params from the earlier
        // login. It then sets the token to an empty string and the platform to None.
        assertEquals("MIVIREN.onLoginFinish(2)", Jobs.lastUnity());
        assertEquals(Arrays.asList("onLoginSuccess params", "onLogout params"), listener.calls);
        assertFalse(platform.isLogined());
        assertEquals("", platform.getToken());
        assertEquals(ePlatform.None, platform.getPlatform());
    }

    @Test
    public void wakeUpLogsOutUnlessTheSessionIsKept() {
        signIn("QQ");
        WakeupRet keep = new WakeupRet();
        keep.flag = 3302;
        // Wake-up flag 3302 keeps the session.
        WFPlatform.sUserListener.OnWakeupNotify(keep);
        assertTrue(platform.isLogined());

        // Flags 3303, 3301 and 0 each log out. Each one calls onLogout even after the first has
        // ended the session, giving three onLogout entries.
        for (int flag : new int[]{3303, 3301, 0}) {
            WakeupRet ret = new WakeupRet();
            ret.flag = flag;
            WFPlatform.sUserListener.OnWakeupNotify(ret);
        }
        assertFalse(platform.isLogined());
        assertEquals(ePlatform.None, platform.getPlatform());
        assertEquals(Arrays.asList("onLoginSuccess params", "onLogout params", "onLogout params", "onLogout params"),
                listener.calls);
    }
}
