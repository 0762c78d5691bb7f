/*
 * Runs purchases end to end against a local payment server. payPurchase shows a progress dialog
 * and requests an order from the server. It charges that order through YSDK and reports the
 * outcome to Unity as onPayFinish(status:productId:orderId:userdata). Only a paid answer leads to
 * a deduction request. Each test starts a fresh game, enters server s1 as role r1 and signs in
 * with QQ directly through YSDKApi.
 */
package com.miviren.commonsdk.platform.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.miviren.commonsdk.platform.Jobs;
import com.miviren.commonsdk.platform.WFConstants;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import payserver.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Holds the original URLs, read once when the class loads, so each test can point the SDK at
     * its own server and put them back afterwards.
     */
    private static final String CREATE = Constants.RequestPreOrderIdURL;
    private static final String PURCHASE = Constants.RequestFeeDeductionURL;
    private PaymentServer server;
    private WFPlatform platform;

    @Before
    public void signInAndEnterServer() throws Exception {
        server = new PaymentServer();
        Constants.RequestPreOrderIdURL = server.url(CREATE);
        Constants.RequestFeeDeductionURL = server.url(PURCHASE);
        enterServer("r1");
        // Signs in through YSDKApi directly, skipping the chooser, after setInfo has recorded the
        // role and the server.
        YSDKApi.login(ePlatform.QQ);
    }

    @After
    public void stopServer() {
        server.stop();
        // Restoring them means the next test's server.url call receives the original values rather
        // than this server's address.
        Constants.RequestPreOrderIdURL = CREATE;
        Constants.RequestFeeDeductionURL = PURCHASE;
    }

    private void enterServer(String roleId) {
        Jobs.startGame();
        platform = WFPlatform.instance;
        platform.setInfo("enterServer", roleId, "Role", "10", "s1", "Server 1", "0", "0", "", "0", "u1");
    }

    private static long payResults() {
        return Jobs.logs("Unity").stream().filter(m -> m.startsWith("MIVIREN.onPayFinish")).count();
    }

    private String pay() throws InterruptedException {
        // Counting first lets pay wait for this purchase's own result rather than one left by an
        // earlier purchase.
        long before = payResults();
        platform.payPurchase("p1", "Gem", "980", "desc", "1", "", "r1", "ysdk", "ud", "cp1", null);
        Jobs.waitFor(() -> payResults() > before);
        return Jobs.lastUnity();
    }

    /** The order id that the YSDK was asked to charge, after checking the rest of the charge. */
    private static String charged() {
        List<String> ysdk = Jobs.logs("YSDK");
        // The latest YSDK line must be the recharge for zone s1: the 980 passed to payPurchase is
        // charged as saveValue 98, with the order id as ysdkExt.
        Matcher m = Pattern.compile("recharge zoneId=s1 saveValue=98 ysdkExt=(\\w+) image=64x64").matcher(ysdk.get(ysdk.size() - 1));
        assertTrue(ysdk.get(ysdk.size() - 1), m.matches());
        return m.group(1);
    }

    @Test
    public void paidPurchaseIsReportedAndDeducted() throws Exception {
        YSDKApi.answerRechargePaid(true);
        platform.payPurchase("p1", "Gem", "980", "desc", "1", "", "r1", "ysdk", "ud", "cp1", null);
        // The progress dialog is already showing when payPurchase returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits until the server holds both the order request and the deduction request.
        Jobs.waitFor(() -> server.requests.size() == 2);

        JSONObject order = server.requests.get(0);
        for (String[] field : new String[][]{{"gameCode", "1001"}, {"channelCode", "ysdk"}, {"amount", "980"},
                {"productId", "p1"}, {"serviceId", "s1"}, {"roleId", "r1"}, {"uid", "u1"}, {"cpOrderId", "cp1"},
                {"version", "1.0"}}) {
            assertEquals(field[0], field[1], order.getString(field[0]));
        }
        assertEquals("Server 1", WFConstants.SERVERNAME);
        String orderId = charged();
        // A paid charge reports status 1 with the same order id that YSDK charged, and the
        // progress dialog is gone by then.
        assertEquals("MIVIREN.onPayFinish(1:p1:" + orderId + ":ud)", Jobs.lastUnity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        JSONObject deduction = server.requests.get(1);
        // The deduction names the order as billno, repeats the amount as 98 and builds payitem as
        // p1*98*1. The QQ sign-in gives type and pf the value qq.
        for (String[] field : new String[][]{{"billno", orderId}, {"amt", "98"}, {"type", "qq"}, {"pf", "qq"},
                {"appid", "1100000000"}, {"zoneid", "s1"}, {"payitem", "p1*98*1"}}) {
            assertEquals(field[0], field[1], deduction.getString(field[0]));
        }
        for (String field : new String[]{"openid", "openkey", "pay_token", "pfkey"}) {
            assertFalse(field, deduction.getString(field).isEmpty());
        }
        // ts is in seconds and must fall within a minute of now.
        assertTrue(Math.abs(deduction.getLong("ts") - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void unpaidAnswerReportsFailureAndDeductsNothing() throws Exception {
        String result = pay();
        assertEquals("MIVIREN.onPayFinish(0:p1:" + charged() + ":ud)", result);
        // An unpaid answer still reports the charged order id, with status 0, and sends no
        // deduction.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void serverErrorsAndNetworkFailuresEndInFailure() throws Exception {
        // A null role makes the order fail: status 0 with an empty order id, a missing-roleId
        // toast and the dialog dismissed.
        enterServer(null);
        assertEquals("MIVIREN.onPayFinish(0:p1::ud)", pay());
        assertEquals("missing roleId", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        enterServer("r1");
        // With the server stopped, the request fails on the network; resetting toasts first
        // ensures the toast checked comes from this attempt.
        server.stop();
        ShadowToast.reset();
        assertEquals("MIVIREN.onPayFinish(0:p1::ud)", pay());
        assertEquals("网络错误，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseStartedBeforeTheLastDeductionReplyIsPaid() throws Exception {
        YSDKApi.answerRechargePaid(true);
        pay();
        // Waits past the window in which a repeat purchase is dropped, so the second purchase is
        // handled and must end paid with its own order id and user data.
        Thread.sleep(1600);
        long before = payResults();
        platform.payPurchase("p2", "Gem", "980", "desc", "1", "", "r1", "ysdk", "ud2", "cp2", null);
        Jobs.waitFor(() -> payResults() > before);
        assertEquals("MIVIREN.onPayFinish(1:p2:" + charged() + ":ud2)", Jobs.lastUnity());
    }

    @Test
    public void secondPurchaseWithinOneAndAHalfSecondsIsIgnored() throws Exception {
        platform.payPurchase("p0", "Gem", "980", "desc", "1", "", "r1", "ysdk", "ud", "cp0", null);
        // pay follows p0 at once, and the two calls together produce only one order request and
        // one result.
        pay();
        assertEquals(1, server.requests.size());
        assertEquals(1, payResults());
    }
}
