/*
 * Tests the YSDK shell's widgets against the stubbed shell classes. Those classes find resources
 * and the current activity through the f singleton, so each test first hands f a fresh activity.
 * The widgets post their updates to the main looper, so the tests run the queue through idle() or
 * poll with Jobs.waitFor before checking what they show. The countdown reads Robolectric's clock,
 * so advancing that clock moves the countdown forward without waiting in real time.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miviren.commonsdk.platform.Jobs;
import com.miviren.commonsdk.platform.kz.YsdkPaySelectDialog;
import com.tencent.ysdk.shell.framework.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Instrumented, so that the countdown reads Robolectric's clock and 30 s pass without waiting for them.
@Config(instrumentedPackages = "com.tencent.ysdk.shell.libware.ui.view")
@RunWith(RobolectricTestRunner.class)
public class YsdkWidgetsTest {
    /**
     * The activity built before each test. It is also registered with f, so resource lookups and
     * started intents go through it.
     */
    private Activity activity;

    @Before
    public void setCurrentActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub's f.p() uses the current activity. That activity must therefore be set before
        // any widget looks up a resource, or the lookup has no activity to work from.
        f.m().setCurrentActivity(activity);
    }

    /**
     * Runs all work waiting on the main looper, including the widget updates posted through e9.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownButtonCountsThirtySecondsAfterAClick() throws Exception {
        // The text attribute "Send" is the button's base label, and the countdown is shown
        // appended to it.
        final CountdownButton button = new CountdownButton(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Send").build());
        final List<String> calls = new ArrayList<>();
        button.setListener(new CountdownButton.CountdownListener() {
            @Override
            public void onCountingClick(View view) {
                calls.add("counting");
            }

            @Override
            public void onClick(View view) {
                calls.add("click");
            }
        });
        int normal = button.getCurrentTextColor();

        // The first click goes to onClick and starts the countdown, so the label becomes
        // "Send(30s)".
        button.performClick();
        Jobs.waitFor(() -> "Send(30s)".equals(button.getText().toString()));
        // A click while the countdown is running goes to onCountingClick instead of onClick.
        button.performClick();
        assertEquals(List.of("click", "counting"), calls);
        // After 12.3 of the 30 seconds the label reads 18s, and the text colour is different from
        // the normal one while the countdown runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(12300));
        Jobs.waitFor(() -> "Send(18s)".equals(button.getText().toString()));
        assertFalse(normal == button.getCurrentTextColor());

        // A further 20 s brings the total to 32.3 s, past the end. The label and colour return to
        // normal, and a click reaches onClick again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        Jobs.waitFor(() -> "Send".equals(button.getText().toString()));
        assertEquals(normal, button.getCurrentTextColor());
        button.performClick();
        assertEquals(List.of("click", "counting", "click"), calls);

        // reset() puts back the base label, disables the button and sets the colour parsed from
        // "#730080ff".
        button.reset();
        assertEquals("Send", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(Color.parseColor("#730080ff"), button.getCurrentTextColor());
    }

    @Test
    public void loginButtonViewUpdatesItsViews() {
        LoginButtonView view = new LoginButtonView(activity);
        activity.setContentView(view);
        TextView text = Jobs.view(view, "com_tencent_ysdk_login_dialog_common_login_text");
        ImageView icon = Jobs.view(view, "com_tencent_ysdk_login_dialog_common_login_icon");

        // All three updates are only posted, so the looper must run before the views change.
        view.updateLoginText("QQ登录");
        view.updateLoginIcon("zhhy_login_qq");
        view.updateLoginBackground("ship_select_no");
        idle();
        assertEquals("QQ登录", text.getText().toString());
        // The expected ids are found by the same names through YsdkPaySelectDialog.getDrawableId,
        // so the test checks which resource the icon and background were built from.
        int qq = YsdkPaySelectDialog.getDrawableId(activity, "zhhy_login_qq");
        assertEquals(qq, shadowOf(icon.getDrawable()).getCreatedFromResId());
        int background = YsdkPaySelectDialog.getDrawableId(activity, "ship_select_no");
        assertEquals(background, shadowOf(view.getBackground()).getCreatedFromResId());

        // A drawable name that matches nothing leaves the old background in place, and the first
        // "YSDK.LoginButtonView" log line starts with "updateLoginBg fail". An empty icon name
        // hides the icon (GONE).
        view.updateLoginBackground("no_such_drawable");
        view.updateLoginIcon("");
        idle();
        assertEquals(background, shadowOf(view.getBackground()).getCreatedFromResId());
        assertTrue(Jobs.logs("YSDK.LoginButtonView").get(0).startsWith("updateLoginBg fail"));
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void urlSpanOpensItsUrlInLinkColorWithoutUnderline() {
        UrlClickableSpan span = new UrlClickableSpan("https://www.samplegame.example/agreement.html");
        // The click only posts its work, so idle() is needed before the activity shows a started
        // ACTION_VIEW intent carrying the span's URL.
        span.onClick(new View(activity));
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.samplegame.example/agreement.html", opened.getDataString());

        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        paint.setColor(Color.BLACK);
        paint.linkColor = Color.BLUE;
        // updateDrawState turns off the underline, takes the paint's linkColor as the text colour
        // and sets the background colour to 0.
        span.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(Color.BLUE, paint.getColor());
        assertEquals(0, paint.bgColor);
    }
}
