/*
 * Shows a privacy-policy page in a WebView and lets the game start only after the user consents,
 * with consent kept as a boolean in private SharedPreferences. onCreate sets up the WebView and
 * loads a page URL built from the configured game code and the channel. It then reads the consent
 * flag. If the flag is already set, it calls startGame at once. Otherwise it shows a consent panel
 * whose buttons either end the process or save consent and call startGame. startGame opens the
 * next screen through an implicit intent action and finishes this activity.
 */
package com.miviren.commonsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.excelliance.lbsdk.LebianSdk;
import com.miviren.commonsdk.utils.WFUtils;

public class WFPrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime; a name missing from the resources
        // gives id 0, and the calls that follow fail.
        setContentView(getResources().getIdentifier("zhhy_view_web_privacy","layout",getPackageName()));
        WebView webview =  findViewById(getResources().getIdentifier("kz_webview_id","id",getPackageName()));

        webview.requestFocusFromTouch();
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Every navigation is loaded back into the same WebView, and returning true keeps it from
        // leaving the app; an SSL error cancels that load.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("webview","开始加载了");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("webview","结束加载了");
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // The game code and channel are appended without URL encoding, so their raw text goes
        // straight into the query string.
        String privacyUrl = "https://act.publisher.example/af/privacy/?gameCode="+ WFApplication.configInfo.get("gameCode")+"&channelCode="+ WFUtils.getChannel(this);
        Log.e("eee","url:"+privacyUrl);
        webview.loadUrl(privacyUrl);

        //添加的隐私政策
        View privacyTwo = findViewById(getResources().getIdentifier("privacy_two_all","id",getPackageName()));
        SharedPreferences sp = getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE);
        // With consent already saved, the panel is skipped; startGame finishes this activity, so
        // the page load begun above is abandoned.
        if(sp.getBoolean("user_agree_privacy",false)){

            startGame();
            privacyTwo.setVisibility(View.GONE);

        }else {
            privacyTwo.setVisibility(View.VISIBLE);
            TextView textCancel =  findViewById(getResources().getIdentifier("dialog_no","id",getPackageName()));
            textCancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                           // Declining ends the activity and then stops the whole process with
                           // System.exit(0), so the game is never reached.
                           finish();
                           System.exit(0);
               }

            });
            TextView textOk =  findViewById(getResources().getIdentifier("dialog_yes","id",getPackageName()));
            textOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SharedPreferences sp = getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the flag is saved before startGame leaves
                    // this screen, and the next launch takes the early branch.
                    sp.edit().putBoolean("user_agree_privacy",true).commit();
                    startGame();
                    // The SDK privacy call is made only on this consent path, not in the
                    // already-agreed branch above.
                    LebianSdk.setPrivacyChecked(getApplication(),getApplicationContext());
                }

            });
        }
    }

    public void startGame(){
        // The action is "KZ.Main.privacy." plus the package name, e.g.
        // "KZ.Main.privacy.com.example.game". An activity must declare exactly that action, or
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction("KZ.Main"+".privacy" + "."+getPackageName());
        startActivity(intent);
        finish();
    }


}
