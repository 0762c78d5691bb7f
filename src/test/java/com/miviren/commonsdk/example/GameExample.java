/*
 * Walks one player through the whole SDK in a single Robolectric test and prints a transcript.
 * Each game or player step is printed as it happens. Every message Unity received since the
 * previous print is printed first, so the output follows the order in which things happened. The
 * run covers the privacy gate, QQ sign-in, entering a server, one purchase against a local payment
 * server, exit and logout.
 */
package com.miviren.commonsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.miviren.commonsdk.WFUser;
import com.miviren.commonsdk.WFUserListener;
import com.miviren.commonsdk.platform.Jobs;
import com.miviren.commonsdk.platform.WFGameActivity;
import com.miviren.commonsdk.platform.WFPrivacyActivity;
import com.miviren.commonsdk.platform.kz.Constants;
import com.miviren.commonsdk.platform.kz.WFPlatform;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import payserver.PaymentServer;

/**
 * Starts the app from its launcher under Robolectric and plays Unity's part: the calls a game script makes on the SDK.
 * Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private int printed;

    /** Prints the messages Unity has received since the last call. */
    private void printUnity() {
        List<String> messages = Jobs.logs("Unity");
        // printed counts the Unity messages already shown, so each call prints only the new ones,
        // since the log list only grows within the test.
        for (; printed < messages.size(); printed++) {
            System.out.println("Unity    <- " + messages.get(printed));
        }
    }

    private void print(String line) {
        printUnity();
        System.out.println(line);
    }

    @Test
    public void play() throws Exception {
        PaymentServer server = new PaymentServer();
        // Both payment URLs point at the local server before any purchase starts, so no request
        // leaves the test.
        Constants.RequestPreOrderIdURL = server.url(Constants.RequestPreOrderIdURL);
        Constants.RequestFeeDeductionURL = server.url(Constants.RequestFeeDeductionURL);

        // A player new to this device, and the stand-in's default answer, whatever test ran before.
        YSDKApi.logout();
        YSDKApi.answerRechargePaid(false);
        print("player   -> opens the app and agrees on the privacy panel");
        WFPrivacyActivity gate = Robolectric.buildActivity(WFPrivacyActivity.class).setup().get();
        Jobs.view(gate.getWindow().getDecorView(), "dialog_yes").performClick();
        // The game is built from the intent that the gate started, as a real launch would run it,
        // and its WFPlatform becomes WFPlatform.instance.
        Robolectric.buildActivity(WFGameActivity.class, shadowOf(gate).getNextStartedActivity()).setup();
        WFPlatform sdk = WFPlatform.instance;

        sdk.setKZUserListener(new WFUserListener() {
            @Override
            public void onLoginSuccess(WFUser user, String loginParams) {
                print("listener <- onLoginSuccess token=" + user.getToken());
            }

            @Override
            public void onLoginFailed(String reason, String loginParams) {
                print("listener <- onLoginFailed " + reason);
            }

            @Override
            public void onLogout(String loginParams) {
                print("listener <- onLogout");
            }
        });
        print("game     -> login; the player ticks consent and taps QQ");
        sdk.login("");
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Consent is ticked before the only QQ tap, so the tap is neither refused with a toast nor
        // dropped by the QQ button's two-second guard.
        Jobs.view(chooser, "zh_view_mob_index_select_lin").performClick();
        Jobs.view(chooser, "QQ").performClick();

        print("game     -> setInfo enterServer, role r1 on server s1");
        sdk.setInfo("enterServer", "r1", "Role", "10", "s1", "Server 1", "0", "0", "", "0", "u1");
        print("game     -> payPurchase p1 (Gem, 980)");
        // With the unpaid answer set at the start, this purchase should end as an onPayFinish
        // whose status is 0.
        sdk.payPurchase("p1", "Gem", "980", "60 gems", "1", "", "r1", "ysdk", "userdata", "cp1", null);
        // Payment answers come back through the main looper, so the test idles it until the result
        // reaches Unity.
        Jobs.waitFor(() -> Jobs.logs("Unity").stream().anyMatch(m -> m.contains("onPayFinish")));

        print("game     -> exitGame");
        // The lambda prints only if the platform calls it back.
        sdk.exitGame(() -> print("callback <- onNo3rdExiterProvide"));
        print("game     -> logout");
        sdk.logout();
        // Prints the messages that logout sent, such as onLoginFinish(2), because no later print
        // would show them.
        printUnity();
        server.stop();
    }
}
