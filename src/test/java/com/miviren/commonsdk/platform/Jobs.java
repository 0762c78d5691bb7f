/*
 * Shared helpers for the Robolectric tests. They start a fresh game with the YSDK state reset and
 * look up views by resource name. They read the messages that code logged under a tag. They also
 * run the main looper until background work has answered.
 */
package com.miviren.commonsdk.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.miviren.commonsdk.WFUser;
import com.miviren.commonsdk.WFUserListener;
import com.miviren.commonsdk.platform.kz.YSDKCallback;
import com.miviren.commonsdk.platform.kz.YsdkPaySelectDialog;
import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the game activity as the privacy gate starts it, and what the stand-ins logged. */
public final class Jobs {
    private Jobs() {
    }

    /** A fresh game activity (and so a fresh WFPlatform) with nobody signed in. */
    public static WFGameActivity startGame() {
        // These values are static and can carry over from an earlier test in the same run. Each
        // start resets them: nobody signed in, recharges answered unpaid, and
        // mAntiAddictExecuteState false.
        YSDKApi.logout();
        YSDKApi.answerRechargePaid(false);
        YSDKCallback.mAntiAddictExecuteState = false;
        return Robolectric.buildActivity(WFGameActivity.class).setup().get();
    }

    /** The view with the given id name under root, as the project's code looks it up. */
    public static <T extends View> T view(View root, String name) {
        // The return type is inferred from the caller, so assigning the result to the wrong view
        // type fails with a ClassCastException at the call site.
        return root.findViewById(YsdkPaySelectDialog.getId(root.getContext(), name));
    }

    /** The messages logged under a stand-in's tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Gives an empty list when nothing was logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last message that Unity received. */
    public static String lastUnity() {
        List<String> messages = logs("Unity");
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Runs the main looper until the condition holds, for work that answers from another thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, which is at least five seconds. This
        // gives background threads time to post answers, and those answers run only once the
        // looper is idled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checking once more after the loop lets a condition met in the last round still pass.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A game's user listener that keeps each call as text, and the last signed-in user. */
    public static class Listener implements WFUserListener {
        public final List<String> calls = new ArrayList<>();
        /**
         * Keeps the last successful user; logouts and failures leave it unchanged.
         */
        public WFUser user;

        @Override
        public void onLoginSuccess(WFUser user, String loginParams) {
            this.user = user;
            calls.add("onLoginSuccess " + loginParams);
        }

        @Override
        public void onLoginFailed(String reason, String loginParams) {
            calls.add("onLoginFailed " + reason + " " + loginParams);
        }

        @Override
        public void onLogout(String loginParams) {
            calls.add("onLogout " + loginParams);
        }
    }
}
