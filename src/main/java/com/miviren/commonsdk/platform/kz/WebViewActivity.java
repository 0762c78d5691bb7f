/*
 * Full-screen page that shows a URL given in the launching intent, under a caption bar with a
 * close button and a thin load-progress bar. onCreate inflates the layout and sets up the views
 * and WebView in initListener. It then loads the "url" extra and shows the "caption" extra as the
 * title. A static listener set through setListener is told when close is pressed, just before the
 * activity finishes. Because it is static, it is shared by every instance and stays set until it
 * is replaced.
 */
package com.miviren.commonsdk.platform.kz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private View mCaption;
    private ImageView mCloseImg;
    private WebView m_wView;
    private ImageView mBackImg;

    private TextView mCaptionText;

    /**
     * Static so a caller can set it before starting the activity; it keeps a strong reference to
     * the listener it is given.
     */
    private static KZWebViewListener mListener;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(YsdkPaySelectDialog.getLayoutId(this, "zhhy_view_web"));
        initListener();
        // Starting the activity with no extras at all makes getExtras() null, and this line
        // throws.
        setUrl(getIntent().getExtras().getString("url"));
        setCaption(getIntent().getExtras().getString("caption"));

    }

    public static void setListener(KZWebViewListener listener){
        mListener = listener;
    }

    protected void initListener() {
        mCaption = findViewById(YsdkPaySelectDialog.getId(this, "kz_webview_caption"));
        mCloseImg = findViewById(YsdkPaySelectDialog.getId(this, "kz_webview_close_image"));
        m_wView = findViewById(YsdkPaySelectDialog.getId(this, "kz_webview_id"));
        mCaptionText = findViewById(YsdkPaySelectDialog.getId(this, "kz_webview_title_text"));
        mBackImg = findViewById(YsdkPaySelectDialog.getId(this, "back"));
        // onClick below picks out this view by comparing against the id resolved from the same
        // resource name.
        mCloseImg.setOnClickListener(this);

        mProgressBar = findViewById(YsdkPaySelectDialog.getId(this, "kz_webview_close_progressBar"));

        m_wView.requestFocusFromTouch();
        //不使用缓存
        m_wView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持 JavaScript 脚本语言
        m_wView.getSettings().setJavaScriptEnabled(true);
        //调整 webview 大小至手机屏幕大小
        m_wView.getSettings().setSupportZoom(true); // 支持缩放
        m_wView.getSettings().setUseWideViewPort(true);
        m_wView.getSettings().setLoadWithOverviewMode(true);
        m_wView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are followed inside the WebView. Any other scheme,
                // such as tel:, is swallowed, because true is returned without loading anything.
                if("http".equals(url.split(":")[0]) || url.startsWith("https://")){
                    //支持 https、http 
                    view.loadUrl(url);
                }
                return true;
            }
        });
        m_wView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and collapsed to height 0 so it takes no space. When a
                // later load reports under 100, the INVISIBLE check brings it back at 5 px before
                // setting progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams params =mProgressBar.getLayoutParams();
                    params.height = 0;
                    mProgressBar.setLayoutParams(params);
                    //结束的时候 高度为 0

                } else {
                    //开始进入可视 设置
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params =mProgressBar.getLayoutParams();
                        params.height = 5;
                        mProgressBar.setLayoutParams(params);
                    }
                    //设置进度条
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    public void setCaption(String caption) {
        mCaptionText.setText(caption);
    }

    public void setUrl(String url) {
        m_wView.loadUrl(url);
    }

    private void onCloseClick() {
        if(mListener != null){
            mListener.onWebViewCloseClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == YsdkPaySelectDialog.getId(this, "kz_webview_close_image")) {
            onCloseClick();
            // The listener is called before finish, so it still sees this activity alive.
            finish();
        }
    }

    public void closeWebView() {
        m_wView.clearView();
    }

    public interface KZWebViewListener {
        public void onWebViewCloseClick();
    }

}
