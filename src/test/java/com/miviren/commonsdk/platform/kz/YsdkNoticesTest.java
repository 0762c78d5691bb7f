/*
 * Tests WFPlatform's static YSDK listeners by calling them directly, with no real YSDK behind
 * them. Anti-addiction notices open one non-cancelable dialog at a time. The YSDKApi stub logs
 * each reportAntiAddictExecute call under "YSDK", and the tests read those reports back through
 * Jobs.logs. Acknowledging a notice frees the gate for the next one, and for a type 2 notice it
 * also tells Unity that the user is logged out. The last test checks the crash-report, relation
 * and activity-result paths in the same way, through the logs.
 */
package com.miviren.commonsdk.platform.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.miviren.commonsdk.platform.Jobs;
import com.miviren.commonsdk.platform.WFGameActivity;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class YsdkNoticesTest {

    /**
     * Builds a notice whose content is "type N", so the dialog's message shows which notice is on
     * screen.
     */
    private static AntiAddictRet notice(int ret, int type) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.type = type;
        notice.title = "健康游戏";
        notice.content = "type " + type;
        return notice;
    }

    /**
     * Clicks OK and then runs the main looper's queue, so that work posted by the click has
     * happened before the test checks anything.
     */
    private static void acknowledge(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void antiAddictionNoticesShowOneAtATime() {
        Jobs.startGame();
        WFPlatform.sAntiAddictListener.onTimeLimitNotify(notice(0, 1));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertFalse(shadowOf(shown).isCancelable());
        assertEquals("type 1", shadowOf(shown).getMessage().toString());
        // The stub logs one "reportAntiAddictExecute type=1" line per call, so a count of 1 means
        // that showing the dialog reported the notice exactly once.
        assertEquals(1, Jobs.logs("YSDK").stream().filter(m -> m.startsWith("reportAntiAddictExecute type=1")).count());

        // A second notice while one shows is dropped and not reported.
        WFPlatform.sAntiAddictListener.onLoginLimitNotify(notice(0, 2));
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Jobs.logs("YSDK").stream().anyMatch(m -> m.startsWith("reportAntiAddictExecute type=2")));
        acknowledge(shown);
        assertFalse(shown.isShowing());
        // Acknowledging a type 1 notice sends nothing to Unity.
        assertTrue(Jobs.logs("Unity").isEmpty());
    }

    @Test
    public void loginLimitOfTypeTwoLogsOutWhenAcknowledged() {
        Jobs.startGame();
        WFPlatform.sAntiAddictListener.onLoginLimitNotify(notice(0, 2));
        acknowledge(ShadowAlertDialog.getLatestAlertDialog());
        // Acknowledging a type 2 notice is what sends onLoginFinish(2) to Unity.
        assertEquals("MIVIREN.onLoginFinish(2)", Jobs.lastUnity());

        // The gate is open again; type 3, or a notice whose ret is not 0, shows nothing.
        WFPlatform.sAntiAddictListener.onTimeLimitNotify(notice(0, 3));
        WFPlatform.sAntiAddictListener.onTimeLimitNotify(notice(1, 1));
        // The one report is the type 2 notice's. The type 3 notice and the notice with ret 1 added
        // none.
        assertEquals(1, Jobs.logs("YSDK").stream().filter(m -> m.startsWith("reportAntiAddictExecute")).count());
        WFPlatform.sAntiAddictListener.onTimeLimitNotify(notice(0, 1));
        // A new type 1 notice shows a dialog again, which proves that acknowledging the earlier
        // one freed the gate.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void registerWindowCloseAsksToLogInAgain() {
        Jobs.startGame();
        WFPlatform.sRegisterWindowCloseListener.onWindowClose();
        assertEquals("请重新登录游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashExtrasRelationsAndActivityResultsReachTheirEnds() {
        WFGameActivity game = Jobs.startGame();
        game.startActivityForResult(new Intent(Intent.ACTION_PICK), 10);
        // The result code 20 comes back for request 10. The game forwards it to
        // YSDKApi.onActivityResult, whose stub logs both numbers.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), 20, null);
        assertTrue(Jobs.logs("YSDK").contains("onActivityResult 10 20"));

        // The crash message ends in a timestamp of the form yyyy-MM-dd HH:mm:ss.
        assertTrue(WFPlatform.sBugylyListener.OnCrashExtMessageNotify()
                .matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(WFPlatform.sBugylyListener.OnCrashExtDataNotify());

        UserRelationRet none = new UserRelationRet();
        // A relation notice whose persons is null is logged under "samplecorp" as
        // "relationRet.persons is bad". A notice with one person logs that person's nick_name line
        // instead.
        WFPlatform.sUserListener.OnRelationNotify(none);
        UserRelationRet one = new UserRelationRet();
        PersonInfo person = new PersonInfo();
        person.nickName = "Ann";
        one.persons = new Vector<>(Collections.singletonList(person));
        WFPlatform.sUserListener.OnRelationNotify(one);
        assertTrue(Jobs.logs("samplecorp").stream().anyMatch(m -> m.endsWith("relationRet.persons is bad")));
        assertTrue(Jobs.logs("samplecorp").stream().anyMatch(m -> m.contains("nick_name: Ann\n")));
    }
}
