/*
 * Shows a QQ-or-WX choice dialog with a consent checkbox row and two links that open the user
 * agreement and privacy policy in WebViewActivity. Layout, views and drawables are looked up by
 * resource name at run time through the static helpers, so the named resources must exist in the
 * app package. A QQ or WX press reaches the caller's listener only while the checkbox is ticked,
 * so the caller must register listeners before the buttons are used. Back and outside touches
 * cannot close the dialog, so the caller has to dismiss it.
 */
package com.miviren.commonsdk.platform.kz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.miviren.commonsdk.platform.WFApplication;
import com.miviren.commonsdk.utils.WFUtils;

/**
 * Lets the player pick QQ or WX login; either choice goes through only after the consent
 * checkbox is ticked.
 */
public class YsdkPaySelectDialog extends Dialog {
    private Context mContext;
    private ImageButton qqBtn, wxBtn;

    private onQQOnclickListener qqOnclickListener;
    private onWXOnclickListener wxOnclickListener;
    //单选框
    private LinearLayout zh_view_mob_index_select_lin;
    private ImageView zh_view_mob_index_select;
    //单选框 是否选中
    private boolean isSelect = false;
    private TextView kz_user_protocol;
    private TextView kz_privacy_policy;

    public interface onQQOnclickListener {
        void onClick();
    }

    public interface onWXOnclickListener {
        void onClick();
    }

    /**
     * The context is kept for resource lookups, toasts and starting WebViewActivity.
     */
    public YsdkPaySelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public void setQQOnclickListener(onQQOnclickListener onclickListener){
        this.qqOnclickListener = onclickListener;
    }
    public void setWXOnclickListener(onWXOnclickListener onclickListener){
        this.wxOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the content view must be set before initView finds views, and initView
        // must run before initEvent attaches listeners to them.
        setContentView(YsdkPaySelectDialog.getLayoutId(mContext, "dialog_payselect"));
        this.setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes the back key so the dialog stays open; every other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initView() {
        // Each id is resolved by name. A missing name gives 0, so findViewById returns null and
        // initEvent then fails on that view.
        qqBtn = findViewById(YsdkPaySelectDialog.getId(mContext, "QQ"));
        wxBtn = findViewById(YsdkPaySelectDialog.getId(mContext, "WX"));
        zh_view_mob_index_select_lin = findViewById(YsdkPaySelectDialog.getId(mContext, "zh_view_mob_index_select_lin"));
        zh_view_mob_index_select = findViewById(YsdkPaySelectDialog.getId(mContext, "zh_view_mob_index_select"));
        kz_user_protocol = findViewById(YsdkPaySelectDialog.getId(mContext, "kz_user_protocol"));
        kz_privacy_policy = findViewById(YsdkPaySelectDialog.getId(mContext, "kz_privacy_policy"));
    }

    private void initEvent() {
        qqBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no listener registered the press does nothing at all, not even the consent
                // toast.
                if(qqOnclickListener !=null){
                    if(isSelect){
                        qqOnclickListener.onClick();
                    }else{
                        Toast.makeText(mContext, "需要阅读并同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        wxBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(wxOnclickListener !=null){
                    if(isSelect){
                        wxOnclickListener.onClick();
                    }else {
                        Toast.makeText(mContext, "需要阅读并同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //选中
        zh_view_mob_index_select_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isSelect and swaps the tick image to match, so the image mirrors
                // the flag.
                if (isSelect) {
                    isSelect = false;
                    zh_view_mob_index_select.setImageResource(getDrawableId(mContext, "ship_select_no"));
                } else {
                    isSelect = true;
                    zh_view_mob_index_select.setImageResource(getDrawableId(mContext, "zhhy_login_select_yes"));
                }
            }
        });

        //协议（跳转到H5界面）
        kz_user_protocol.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                protocolBtnClick();
            }
        });

        //政策
        kz_privacy_policy.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                policyBtnClick();
            }
        });
    }

    private void protocolBtnClick() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // Passes the page address as the url extra and the title as the caption extra.
        intent.putExtra("url", "https://www.samplegame.example/agreement.html");
        intent.putExtra("caption", "用户协议");
        mContext.startActivity(intent);
    }

    private void policyBtnClick() {
        // If the config holds no gameCode, string concatenation writes the text null into the
        // query; the channel value comes from WFUtils.
        String gameCode = (String) WFApplication.configInfo.get("gameCode");
        String url = "https://act.samplecorp.example/af/privacy/?gameCode=" + gameCode + "&channelCode=" + WFUtils.getChannel(mContext);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("caption", "隐私政策");
        mContext.startActivity(intent);
    }

    public static int getLayoutId(Context context, String resName) {
        return getIdByName(context, "layout", resName);
    }

    public static int getId(Context context, String resName) {
        return getIdByName(context, "id", resName);
    }

    public static int getStyleId(Context context, String resName) {
        return getIdByName(context, "style", resName);
    }

    /**
     * Looks up a resource id by name and type in the app's own package. Resources.getIdentifier
     * returns 0 when nothing matches, and every caller passes that on unchecked.
     */
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, className, packageName);
        return id;
    }

    public static int getDrawableId(Context context, String resName) {
        return getIdByName(context, "drawable", resName);
    }
}
