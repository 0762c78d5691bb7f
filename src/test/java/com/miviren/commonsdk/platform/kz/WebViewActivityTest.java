/*
 * Tests WebViewActivity, the screen that shows a web page with a caption. Each test opens the
 * screen with "url" and "caption" extras and then finds its views by resource name through
 * Jobs.view. The shadow WebView records the URLs that were loaded, and the clients the screen
 * installed are driven directly to check link handling and the progress bar.
 */
package com.miviren.commonsdk.platform.kz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miviren.commonsdk.platform.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "https://www.samplegame.example/agreement.html";

    /**
     * setup() takes the activity through create, start and resume, so the page has already been
     * asked to load by the time the test reads the views.
     */
    private static WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("caption", "用户协议");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUrlAndCaptionAndCloses() {
        WebViewActivity screen = open();
        View root = screen.getWindow().getDecorView();
        // The last loaded URL equals the "url" extra, and the title equals the "caption" extra.
        assertEquals(URL, shadowOf((WebView) Jobs.view(root, "kz_webview_id")).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) Jobs.view(root, "kz_webview_title_text")).getText().toString());

        final boolean[] told = {false};
        // The listener is static. The test sets it back to null at the end so that a later screen
        // cannot call this test's lambda.
        WebViewActivity.setListener(() -> told[0] = true);
        Jobs.view(root, "kz_webview_close_image").performClick();

        assertTrue(told[0]);
        assertTrue(screen.isFinishing());
        WebViewActivity.setListener(null);
    }

    @Test
    public void loadsOnlyWebLinksInPlaceAndShowsProgressUntilDone() {
        View root = open().getWindow().getDecorView();
        WebView page = Jobs.view(root, "kz_webview_id");
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Returning true means the client takes the link itself. An http link is then loaded into
        // the same WebView, so it becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://www.samplegame.example/a"));
        assertEquals("http://www.samplegame.example/a", shadowOf(page).getLastLoadedUrl());
        // A link that is not a web link is also taken (true) but never loaded: the last loaded URL
        // stays the http one.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertEquals("http://www.samplegame.example/a", shadowOf(page).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        ProgressBar bar = Jobs.view(root, "kz_webview_close_progressBar");
        // At 40% the bar shows 40 and is given a height of 5.
        chrome.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        assertEquals(5, bar.getLayoutParams().height);
        // At 100% the bar becomes invisible and its height drops to 0, so it no longer takes up
        // room above the page.
        chrome.onProgressChanged(page, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(0, bar.getLayoutParams().height);
    }
}
