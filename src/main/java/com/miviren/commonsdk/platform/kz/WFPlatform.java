/*
 * Connects a Unity game to the YSDK login and payment SDK on Android. The constructor registers
 * one YSDK callback object for every listener type and starts a one-second timer; when it fires,
 * `init` runs the first-launch permission check. For login, `login` shows a QQ/WeChat chooser.
 * `YSDKLoginfinish` then builds a JSON token, and `loginCallBack` reports the result both to Unity
 * via UnitySendMessage and to the registered `WFUserListener`. A purchase flows from `payPurchase`
 * to `doRequestPreOrderId` (server pre-order), then to `doPay` (YSDKApi.recharge), then to
 * `payFinish`; `payFinish(true)` also starts `doRequestFeeDeduction`. `setInfo` must run before
 * paying, because every order request reads server and role fields from `userInfo`.
 */
package com.miviren.commonsdk.platform.kz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.igexin.sdk.PushManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;
import com.miviren.commonsdk.WFConfig;
import com.miviren.commonsdk.WFExitCallback;
import com.miviren.commonsdk.WFPayCallBack;
import com.miviren.commonsdk.WFUser;
import com.miviren.commonsdk.WFUserListener;
import com.miviren.commonsdk.WFVar;
import com.miviren.commonsdk.platform.WFApplication;
import com.miviren.commonsdk.platform.WFConstants;
import com.miviren.commonsdk.utils.WFPayHttpRequest;
import com.miviren.commonsdk.utils.WFUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per game Activity. Its state (`mCurPayInfo`, `mUserRet`, `mProgressDialog`, login
 * flag and token) is shared across the login and payment callbacks below.
 */
@SuppressLint("NewApi")
public class WFPlatform {

    private final String TAG = WFConfig.TAG;

    /**
     * Set by the constructor, so it always refers to the most recently constructed platform
     * object.
     */
    public static WFPlatform instance;
    private boolean isLogined = false;
    private String UserId = null;
    private WFUserListener userListener;

    public static AntiAddictListener sAntiAddictListener;
    public static BuglyListener sBugylyListener;
    public static UserListener sUserListener;
    public static PayListener sPayListener;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener;
    /**
     * Static and overwritten by each construction. Dialogs, toasts, preferences, system services
     * and the YSDK callback all use this Activity.
     */
    public static Activity mActivity;
    /**
     * Holds the JSON string from `getJsonStr` after a successful login and is set to null on
     * logout or login failure; `getToken` turns null into an empty string.
     */
    private String mToken = "";
    private ProgressDialog mProgressDialog = null;
    private static final int REQUEST_PERMISSION = 0; // 请求码
    /**
     * Stays null until `setInfo` is called. `doRequestPreOrderId`, `doPay` and
     * `doRequestFeeDeduction` all dereference it, so a role must be set before any purchase.
     */
    private Info userInfo = null;
    private String SDKListening;
    private WFPayCallBack callBack; // 计费回调
    /**
     * Saved by `login` and handed back unchanged to every `WFUserListener` callback, including
     * logout.
     */
    private String loginParams;

    private Hashtable<String, PayInfo> mOrderList = new Hashtable<String, PayInfo>();
    private Hashtable<String, PayInfo> mRequestStatusList = new Hashtable<String, PayInfo>();
    private Vector<PayInfo> mNotifyList = new Vector<PayInfo>();

    /**
     * Filled either by `YSDKLoginfinish` or in place by `getPlatform` via `getLoginRecord`. Its
     * `open_id`, tokens, `pf` and `pf_key` feed the login token and the deduction request.
     */
    UserLoginRet mUserRet;

    /**
     * The purchase in progress. `payFinish` sets it back to null, so it is null between purchases.
     */
    private PayInfo mCurPayInfo = null;

    private boolean mReceiverTag = false;

    /**
     * Runs 1000 ms in total with a 5 ms tick. `onTick` does nothing; the only effect is that
     * `init` runs about one second after construction, after `initSDK` has already registered the
     * YSDK listeners.
     */
    CountDownTimer mTimer = new CountDownTimer(1000, 5) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            init();

        }
    };

    boolean b_show = false;

    /**
     * `instance` and `mActivity` are assigned before `initSDK` because the YSDK callback is built
     * with `mActivity`. The timer is started last, so `init` runs later on the timer's callback.
     */
    public WFPlatform(Activity activity) {
        instance = this;
        mActivity = activity;
        Log.e("eee", "activity:" + mActivity);
        initSDK();
        mTimer.start();
    }


    public void onNewIntent(Intent i) {
        Log.d(TAG, "===onNewIntent");
    }

    /**
     * Push is initialised on every call, but the permission branch runs only while the
     * `user_first_permission` flag is still true (its default). Below Android 6.0 permissions
     * count as granted at install, so it goes straight to `initMessage`. From 6.0 up,
     * `initMessage` runs only if both storage-write and phone-state are already granted; otherwise
     * the runtime request is made.
     */
    public void init() {
        Log.d(TAG, "===init");
        PushManager.getInstance().initialize(mActivity);
        PackageManager pm = mActivity.getPackageManager();
        boolean permission_WRITE_EXTERNAL_STORAGE = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getPackageName()));
        boolean permission_READ_PHONE_STATE = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.READ_PHONE_STATE, mActivity.getPackageName()));

        SharedPreferences preferences = mActivity.getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE);
        boolean user_first = preferences.getBoolean("user_first_permission", true);
        if(user_first){

            //1. 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断读写sd卡权限和读取手机状态的权限
                if (!permission_WRITE_EXTERNAL_STORAGE || !permission_READ_PHONE_STATE) {
                    //2. 没有完全授权
                    Log.e(TAG, "权限未申请");
                    requestPermission();

                } else {
                    //3. 已经获得权限，可以直接调用SDK
                    Log.d(TAG, "权限已申请");
                    initMessage();
                }
            } else {
                //4.6.0以下，安装时已申请可以直接调用SDK
                Log.d(TAG, "权限已申请");
                initMessage();
            }
            // The flag is written false whatever the outcome, even when the request is pending or
            // later denied. `commit` writes synchronously, so later launches never ask again.
            preferences.edit().putBoolean("user_first_permission", false).commit();
        }
    }

    /**
     * A single `YSDKCallback` implements all five listener interfaces. Four are registered with
     * YSDK here. `sPayListener` is instead passed per purchase to `YSDKApi.recharge` in `doPay`.
     */
    private void initSDK() {
        Log.d(TAG, "===initSDK");
        YSDKApi.init(true);
        YSDKCallback sYSDKCallback = new YSDKCallback(mActivity);
        sUserListener = sYSDKCallback;
        sBugylyListener = sYSDKCallback;
        sPayListener = sYSDKCallback;
        sAntiAddictListener = sYSDKCallback;
        sRegisterWindowCloseListener = sYSDKCallback;
        YSDKApi.setUserListener(sUserListener);
        YSDKApi.setBuglyListener(sBugylyListener);
        YSDKApi.setAntiAddictListener(sAntiAddictListener);
        YSDKApi.setAntiRegisterWindowCloseListener(sRegisterWindowCloseListener);
        YSDKApi.setAntiAddictLogEnable(false);
    }

    /**
     * Also copied into the static `WFConfig.SDKListening`. `loginCallBack` uses this value in its
     * log and in the login-failure message.
     */
    public void setSDKListening(String sdklistening) {
        Log.v(TAG, "setSDKListening" + sdklistening);
        this.SDKListening = sdklistening;
        WFConfig.SDKListening = SDKListening;

    }

    public void setKZUserListener(WFUserListener listener) {
        this.userListener = listener;
    }

    // 退出游戏
    public void exitGame(WFExitCallback callback) {
        Log.d(TAG, "===exitGame");
        callback.onNo3rdExiterProvide();
        UnityPlayer.UnitySendMessage("MIVIREN", "ExitCallback", "0");
    }
    /**
     * If `getPlatform` finds no valid login record, a chooser dialog is shown. The QQ or WeChat
     * button calls `YSDKApi.login`, and the result arrives later through `YSDKLoginfinish`. If a
     * record exists, success is reported immediately only when `isLogined` is already true;
     * otherwise this call reports nothing.
     */
    public void login(String loginParams) {
        b_show = true;
        this.loginParams = loginParams;
        Log.e("eee", "login:" + loginParams);
        final YsdkPaySelectDialog mDialog = new YsdkPaySelectDialog(mActivity,YsdkPaySelectDialog.getStyleId(mActivity,"dialogpayselect" ));
        if(ePlatform.None == getPlatform()) {
            mDialog.setQQOnclickListener(new YsdkPaySelectDialog.onQQOnclickListener() {
                @Override
                public void onClick() {
                    YSDKApi.login(ePlatform.QQ);
                    mDialog.dismiss();
                }
            });
            mDialog.setWXOnclickListener(new YsdkPaySelectDialog.onWXOnclickListener() {
                @Override
                public void onClick() {
                    YSDKApi.login(ePlatform.WX);
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            // The resize is applied after `show()`, so it targets the window the dialog is
            // actually using.
            setDialogMatchParent(mDialog);
        }else {
            if(isLogined == true) {
                loginCallBack(1);
            }
        }
    }

    /**
     * Sets the dialog window to the full pixel width and height of the default display. The
     * density values are read but not applied to the layout.
     */
    public void setDialogMatchParent(Dialog dialog) {
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度
        int densityDpi = dm.densityDpi; // 屏幕密度dpi
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * On success, `getJsonStr` calls `getPlatform`, which refreshes the same `mUserRet` object
     * from the login record before the token is built. A failed login is reported with code 2 (the
     * logout code), not 0.
     */
    public void YSDKLoginfinish(boolean b, UserLoginRet ret) {
        if (b) {
            mUserRet = ret;
            Log.v("mj","mUserRet=0="+mUserRet);
            Log.v("mj","mUserRet.flag=0="+mUserRet.flag);
            mToken = getJsonStr(mUserRet.open_id,mUserRet.getAccessToken());
            isLogined = true;
            loginCallBack(1);
        } else {
            isLogined = false;
            mToken = null;
            loginCallBack(2);
        }
    }
    /**
     * Side effect: `mUserRet` is created if needed and then overwritten in place by
     * `YSDKApi.getLoginRecord`. A flag of 0 means the record is valid and its platform is
     * returned; any other flag gives `ePlatform.None`.
     */
    public ePlatform getPlatform(){
        if(mUserRet == null){
            mUserRet = new UserLoginRet();
        }
        YSDKApi.getLoginRecord(mUserRet);
        Log.v("mj","mUserRet=="+mUserRet);
        Log.v("mj","mUserRet.flag=="+mUserRet.flag);
        if (mUserRet.flag == 0) {
            return ePlatform.getEnum(mUserRet.platform);
        } else {
            return ePlatform.None;
        }
    }
    /**
     * Minimum gap in milliseconds between two calls of `isFastClick` that are allowed through.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;
    /**
     * Returns true when the click is allowed. `lastClickTime` is updated even on rejected calls,
     * so a burst keeps blocking. Example: the first call at time T is allowed (the last time
     * starts at 0); a call at T+300 is refused; a call at T+700 is also refused, since it is only
     * 400 ms after T+300.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else{
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }


    // * 游戏登出
    public void logout() {
        isLogined = false;
        mToken = null;
        loginCallBack(2);
        YSDKApi.logout();
    }

    /**
     * A snapshot of the role reported by `setInfo`. Its `toString` omits `mUserid`.
     */
    private class Info {
        public String _mID;
        public String mRoleId;
        public String mRoleName;
        public String mRoleLevel;
        public String mServerId;
        public String mServerName;
        public String mBalance;
        public String mVip;
        public String mPartyName;
        public String mRoleCTime;
        public String mUserid;

        @Override
        public String toString() {
            return "Info [_mID=" + _mID + ", mRoleId=" + mRoleId
                    + ", mRoleName=" + mRoleName + ", mRoleLevel=" + mRoleLevel
                    + ", mServerId=" + mServerId + ", mServerName="
                    + mServerName + ", mBalance=" + mBalance + ", mVip=" + mVip
                    + ", mPartyName=" + mPartyName + ", mRoleCTime="
                    + mRoleCTime + "]";
        }
    }

    /**
     * Replaces `userInfo` completely on every call. `_mID` is an event kind compared with
     * "createRole", "levelUp" and "enterServer", so it must be non-null because `equals` is called
     * on it. The server name is also published to `WFConstants.SERVERNAME`.
     */
    public void setInfo(String _mID, String mRoleId, String mRoleName,
            String mRoleLevel, String mServerId, String mServerName,
            String mBalance, String mVip, String mPartyName,
            String mRoleCTime,String mUserid) {
        Log.d(TAG, "===setInfo");
        userInfo=new Info();
        userInfo._mID=_mID;
        userInfo.mRoleId=mRoleId;
        userInfo.mRoleName=mRoleName;
        userInfo.mRoleLevel=mRoleLevel;
        userInfo.mServerId=mServerId;
        userInfo.mServerName=mServerName;
        userInfo.mBalance=mBalance;
        userInfo.mVip=mVip;
        userInfo.mPartyName=mPartyName;
        userInfo.mRoleCTime=mRoleCTime;
        userInfo.mUserid= mUserid;
        Log.d(TAG, "userInfo===" + userInfo.toString());

        WFConstants.SERVERNAME = mServerName;
        if (WFConstants.initTouTiao) {
            if (!userInfo._mID.equals("createRole")) {
                if (userInfo._mID.equals("levelUp")) {
                    // A `mVip` that cannot be parsed is only logged; the parsed value is not kept.
                    try {
                        int lvl = Integer.parseInt(userInfo.mVip);
                    } catch (Exception e) {
                        Log.e(TAG, "parseInt///error:" + e);
                    }

                }
            }
        }
        if (userInfo._mID.equals("createRole") || userInfo._mID.equals("levelUp")) {
        } else if (!userInfo._mID.equals("enterServer")) {
        }
    }


    /**
     * Result codes: 1 is success, 0 is failure, 2 is logout. Unity gets the code first, even when
     * no `WFUserListener` is registered. On success a `WFUser` is built from the channel, the
     * token, the product code and the channel user id, then stored in `WFVar.user` before the
     * listener is called.
     */
    public void loginCallBack(int result) {
        Log.e("eee", "调用了游戏退出loginCallBack:" + result+ "---" + userListener);
        if (WFConstants.initTouTiao) {
            if (result == 1) {
                Log.v(TAG, "TouTiao_setLogin===" + true);
            }
        }
        Log.d(TAG, "loginCallBack::" + SDKListening + ";result=" + result);
        UnityPlayer.UnitySendMessage("MIVIREN","onLoginFinish","" + result);
        if(userListener == null) {
            return;
        }
        if (result == 1) {
            WFUser user = new WFUser(WFUtils.getChannel(mActivity),getToken(), WFUtils.getProductCode(mActivity));
            user.setChannelUserId(getUserId());
            user.setChannelLabel(WFUtils.getChannelLabel(mActivity));
            WFVar.user = user;
            userListener.onLoginSuccess(user, loginParams);
        } else if (result == 0) {
            userListener.onLoginFailed(SDKListening+"--loginFailed"+result, loginParams);
        } else if (result == 2) {
            if(userListener != null) {
                userListener.onLogout(loginParams);
            }
        }
    }

    /**
     * Returns an empty string instead of null.
     */
    public String getUserId() {
        if (UserId != null) {
            return UserId;
        } else {
            return "";
        }
    }

    public String getToken() {
        Log.v(TAG, "===getToken");
        if (mToken == null) {
            return "";
        } else {
            return mToken;
        }
    }

    /**
     * Builds the login token JSON. WeChat logins get type "weixinY", `WX_APP_ID` and
     * `accessToken`. Any other platform, including None, gets type "tencentY", `QQ_APP_ID`,
     * `openkey` and the device IP in `userip`. A JSONException is only printed, so whatever fields
     * were already added are still returned.
     */
    private String getJsonStr(String openid,String ac) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("channel", WFApplication.configInfo.get("channelCode"));
            jsonObj.put("openid", openid);
            if(getPlatform() == ePlatform.WX) {
                jsonObj.put("type", "weixinY");
                jsonObj.put("appid", WFApplication.configInfo.get("WX_APP_ID"));
                jsonObj.put("accessToken", ac);
            }else {
                jsonObj.put("type", "tencentY");
                jsonObj.put("appid", WFApplication.configInfo.get("QQ_APP_ID"));
                jsonObj.put("openkey", ac);
                jsonObj.put("userip", getIPAddress());
            }
            jsonObj.put("istest", "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public String getIPAddress() {
        WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        if(wm.isWifiEnabled()){
            WifiInfo wi = wm.getConnectionInfo();
            int ip = wi.getIpAddress();
            String ipString = intToIp(ip);
            Log.v(TAG, "ip===" + ipString);
            return ipString;
        }else{
            String ip = getLocalIpAddress();
            if(ip != null){
                Log.d(TAG,"ip===" + ip);
                return ip;
            }
            Log.d(TAG,"ip===null");
        }
        return "0.0.0.0";
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv6 or
     * link-local. Returns null when there is none or when listing the interfaces throws
     * `SocketException`.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void queryUpdate() {
    }

    public void setIntervalAndCount(String interval, String count) {
        Log.v(TAG, "setIntervalAndCount()");
    }


    /**
     * Only one purchase is tracked at a time. A new call replaces mCurPayInfo and callBack even if
     * an earlier purchase is still in flight; that purchase's order reply puts it back before use.
     */
    public void payPurchase(String mProductid, String mProductName,String mPrice, String mDesc,
                            String mCount, String mCburl, String mRoleid,
                            String mChannel, String mUserdata, String cpOrderId, WFPayCallBack callback) {
        callBack = callback;
        Log.d(TAG, "productid===" + mProductid + ",name=" + mProductName
                + ",price=" + mPrice + ",desc=" + mDesc + ",cburl=" + mCburl
                + ",roleid=" + mRoleid + ",channel=" + mChannel + ",userdata="
                + mUserdata);
        // A fresh `PayInfo` is created for each purchase. `mOrderID` stays "" until the pre-order
        // reply fills it in.
        mCurPayInfo = new PayInfo();
        mCurPayInfo.mProductid = mProductid;
        mCurPayInfo.mProductName = mProductName;
        mCurPayInfo.mPrice = mPrice;
        mCurPayInfo.mDesc = mDesc;
        mCurPayInfo.mCount = mCount;
        mCurPayInfo.mCburl = mCburl;
        mCurPayInfo.mRoleid = mRoleid;
        mCurPayInfo.mChannel = mChannel;
        mCurPayInfo.mUserdata = mUserdata;
        mCurPayInfo.cpOrderId = cpOrderId;
        Log.v(TAG, "mCurPayInfo===" + mCurPayInfo.toString());
        doRequestPreOrderId();
    }

    /**
     * Time of the last pre-order request that was actually sent, used for the 1500 ms throttle
     * below.
     */
    private long lastOrderTime = 0;
    /**
     * A call within 1500 ms of the last accepted one returns silently, with no request and no
     * `payFinish`. For example, with one accepted at 10000 ms, a call at 11200 is dropped and one
     * at 11501 is sent. The price is sent as both `amount` and `productPrice`; `deviceId` carries
     * the manufacturer string.
     */
    public void doRequestPreOrderId() {
        Log.v(TAG,"doRequestPreOrderId");
        long nowtime = Calendar.getInstance().getTimeInMillis();
        if(nowtime - lastOrderTime <= 1500) {
            return;
        }
        lastOrderTime = nowtime;
        final PayInfo payInfo = mCurPayInfo;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameCode",WFApplication.configInfo.get("gameCode"));
            jsonObject.put("channelCode",WFApplication.configInfo.get("channelCode"));
            jsonObject.put("channel",mCurPayInfo.mChannel);
            jsonObject.put("amount",mCurPayInfo.mPrice);
            jsonObject.put("subject",mCurPayInfo.mProductName);
            jsonObject.put("description",mCurPayInfo.mProductName);
            jsonObject.put("currency","RMB");
            jsonObject.put("productId",mCurPayInfo.mProductid);
            jsonObject.put("productNum",mCurPayInfo.mCount);
            jsonObject.put("productPrice",mCurPayInfo.mPrice);
            jsonObject.put("serviceId",userInfo.mServerId);
            jsonObject.put("serviceName",userInfo.mServerName);
            jsonObject.put("roleId",userInfo.mRoleId);
            jsonObject.put("roleName",userInfo.mRoleName);
            jsonObject.put("grade",userInfo.mRoleLevel);
            jsonObject.put("uid",userInfo.mUserid);
            jsonObject.put("deviceId", Build.MANUFACTURER);
            jsonObject.put("deviceInfo",Build.MODEL);
            jsonObject.put("cpNotifyUrl",mCurPayInfo.mCburl);
            jsonObject.put("extParams",mCurPayInfo.mUserdata);
            jsonObject.put("version", getVersion());
            jsonObject.put("cpOrderId", mCurPayInfo.cpOrderId);
            jsonObject.put("payExtParams","");

            Log.d(TAG,"doRequestPreOrderId===jsonObject==="+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 显示加载对话框
        showProgressDialog();

        WFPayHttpRequest.getInstance().HttpPostRequest(Constants.RequestPreOrderIdURL,jsonObject,new WFPayHttpRequest.WFPayRequestCallBack() {
            @Override
            public void onRequestSuccess(String body) {
                Log.d(TAG, "预下单///onRequestSuccess///paramString===" + body);
                mCurPayInfo = payInfo;
                try {
                    JSONObject json = new JSONObject(body);
                    // A code of 0 means success, and `data` then holds the order id that `doPay`
                    // uses.
                    int mStatusCode = json.optInt("code");//状态码 状态码为0表示成功
                    String mErrorMsg = json.optString("msg");

                    if (mStatusCode == 0) {//支付接口请求成功
                        mCurPayInfo.mOrderID = json.optString("data");//游戏订单号
                        hideProgressDialog();
                        doPay();
                    } else {
                        //显示错误信息
                        ShowToast(mErrorMsg);
                        hideProgressDialog();
                        //交易失败
                        payFinish(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast("网络错误，请重试！");
                    payFinish(false);
                    hideProgressDialog();
                }
            }

            @Override
            public void onRequestFail(String reason) {
                Log.d(TAG,"onRequestFail///paramString===" + reason);
                mCurPayInfo = payInfo;
                //显示重试信息
                ShowToast("网络错误，请重试！");
                hideProgressDialog();
                //交易失败
                payFinish(false);
            }

            // Cancel only shows a toast and hides the dialog. `mCurPayInfo` is not restored and
            // `payFinish` is not called, so Unity gets no `onPayFinish` for this purchase.
            @Override
            public void onRequestCancel(String reason) {
                Log.d(TAG, "onRequestCancel///paramString===" + reason);
                //显示重试信息
                ShowToast("网络错误，请重试！");
                hideProgressDialog();
            }
        });

    }

    /**
     * The price string is integer-divided by 10: "60" becomes "6", and "65" also becomes "6". A
     * non-numeric price throws `NumberFormatException`. The server id is passed as the zone, the
     * order id travels with the recharge, and the result is delivered to `sPayListener`.
     */
    public void doPay() {
        Log.v(TAG, "doPaydoPay==" + mCurPayInfo.mOrderID);

        String channelid = userInfo.mServerId;
        String price = "" + Integer.parseInt(mCurPayInfo.mPrice)/10 ;
        Bitmap buypic = getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
        buypic.compress(Bitmap.CompressFormat.PNG, 100, baos);
        YSDKApi.recharge(channelid, price, false, baos.toByteArray(), mCurPayInfo.mOrderID, sPayListener);
    }
    // 获取游戏图片资源
    private Bitmap getBitmap() {
        // Read as a classpath resource through the class loader, not through `AssetManager`.
        InputStream is = getClass().getResourceAsStream("/assets/sample_yuanbao.png");
        Log.d("MainActivity", is.toString());
        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "获取图片失败");
        }
        return mBitmap;
    }

    /**
     * `payFinish(true)` calls this synchronously, before it clears `mCurPayInfo`, so the current
     * purchase is still readable here. `amt` and `payitem` use the same divide-by-10 amount as
     * `doPay`; price "60" with product "p1" gives payitem "p1*6*1". `ts` is in seconds, and
     * `appid` is always `QQ_APP_ID`.
     */
    private void doRequestFeeDeduction() {
        Log.d(TAG,"===doRequestFeeDeduction");
        final PayInfo payInfo = mCurPayInfo;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billno",mCurPayInfo.mOrderID);
            jsonObject.put("amt", "" + Integer.parseInt(mCurPayInfo.mPrice)/10);
            jsonObject.put("openid",mUserRet.open_id);
            jsonObject.put("openkey",mUserRet.getAccessToken());
            // QQ logins send the pay token; every other platform sends the access token in its
            // place.
            if(ePlatform.QQ == getPlatform()) {
                jsonObject.put("type","qq");
                jsonObject.put("pay_token",mUserRet.getPayToken());
            }else {
                jsonObject.put("type","wx");
                jsonObject.put("pay_token",mUserRet.getAccessToken());
            }
            jsonObject.put("pf",mUserRet.pf);
            jsonObject.put("pfkey",mUserRet.pf_key);
            jsonObject.put("appid",WFApplication.configInfo.get("QQ_APP_ID"));
            jsonObject.put("ts", Calendar.getInstance().getTimeInMillis()/1000);
            jsonObject.put("zoneid", userInfo.mServerId);
            jsonObject.put("payitem", mCurPayInfo.mProductid + "*" + Integer.parseInt(mCurPayInfo.mPrice)/10 + "*1");

            Log.d(TAG,"jsonObject===billno=" + mCurPayInfo.mOrderID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WFPayHttpRequest.getInstance().HttpPostRequest(Constants.RequestFeeDeductionURL,jsonObject,new WFPayHttpRequest.WFPayRequestCallBack() {
            @Override
            public void onRequestSuccess(String body) {
                Log.d(TAG, "扣除游戏币///onRequestSuccess///paramString===" + body);
                try {
                    JSONObject json = new JSONObject(body);
                    int mStatusCode = json.optInt("code");//状态码 状态码为0表示成功
                    String mErrorMsg = json.optString("msg");

                    if (mStatusCode == 0) {//支付接口请求成功
                        // Only this request's purchase is cleared, never one started after it.
                        if (mCurPayInfo == payInfo) {
                            mCurPayInfo = null;
                        }
                        hideProgressDialog();
                    } else {
                        //显示错误信息
                        ShowToast(mErrorMsg);
                        hideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast("网络错误，请重试！");
                    hideProgressDialog();
                }
            }
            // Network failure or cancel only hides the dialog. There is no retry and Unity is not
            // notified.
            @Override
            public void onRequestFail(String reason) {
                Log.d(TAG, "onRequestFail///paramString===" + reason);
                hideProgressDialog();
            }

            @Override
            public void onRequestCancel(String reason) {
                Log.d(TAG, "onRequestCancel///paramString===" + reason);
                hideProgressDialog();
            }
        });
    }
    /**
     * Returns the package `versionName`, or a fixed placeholder message if the lookup throws.
     */
    public String getVersion(){
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "无法获取到版本号";
    }
    //支付结束
    public void payFinish(boolean payResult){
        if(mCurPayInfo == null){
            mCurPayInfo = new PayInfo();
        }
        if(payResult){
            mCurPayInfo.mServerStatus = 0;
            mCurPayInfo.mStatus = PayInfo.STATUS_SUCCESSFUL;
            doRequestFeeDeduction();
        }else{
            mCurPayInfo.mServerStatus = 2;
            mCurPayInfo.mStatus = PayInfo.STATUS_FAILED;
        }

        String mess = mCurPayInfo.mStatus + ":" + mCurPayInfo.mProductid + ":" + mCurPayInfo.mOrderID + ":" + mCurPayInfo.mUserdata;
        Log.v(TAG,"paramStringparamString" + mess);
        UnityPlayer.UnitySendMessage("MIVIREN","onPayFinish",mess);
        mCurPayInfo = null;
    }

    public void ShowToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * `onStart` and the other lifecycle hooks below only log; the SDK needs nothing from them
     * except `onActivityResult`.
     */
    public void onStart() {
        Log.e("eee", "===Platform///onStart");
    }


    public void onResume() {
        Log.e("eee", "===Platform///onresume");
    }

    public void onPause() {
        Log.d(TAG, "===Platform///onPause");
    }

    public void onStop() {
        Log.e("eee", "===Platform///onStop");
    }

    public void onDestroy() {
        Log.e("eee", "===Platform///onDestroy");
    }

    public void onRestart() {
        Log.e("eee", "===Platform///onRestart");
    }

    /**
     * Forwarded so YSDK can receive results from the QQ/WeChat login screens it opens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("eee", "===Platform///onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only `REQUEST_PERMISSION` is handled. Indexes 0 and 1 follow the order requested in
     * `requestPermission` (storage-write, then phone-state), and both must be granted before
     * `initMessage` runs. A denial is only logged, and since the first-launch flag is already
     * false it is not asked again.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        Log.e(TAG, "===onRequestPermissionsResult///requestCode="+requestCode);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "用户同意授权");
                    initMessage();
                } else {
                    Log.e(TAG, "用户没有授权");
                }
                break;
        }
    }

    // 请求权限
    private void requestPermission() {
        // 申请权限
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);            }

    /**
     * At most one dialog exists at a time; a second call while it is shown does nothing. If the
     * user cancels it, the field is cleared so the next call creates a new one.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("连接中...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog = null;
                }
            });
            mProgressDialog.show();
        }
    }
    /**
     * Safe to call repeatedly, since it only dismisses when a dialog is held and then drops the
     * reference.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void initMessage(){
    }

    /**
     * Status fields start at -1, meaning not yet decided. String fields default to "", so logs and
     * the Unity message show empty text rather than null unless a caller passes null.
     */
    private class PayInfo {

        public static final int STATUS_SUCCESSFUL = 1;
        public static final int STATUS_FAILED = 0;

        public int mStatus = -1;
        public int mServerStatus = -1;

        public String mProductid = "";
        public String mProductName = "";
        public String mPrice = "";
        public String mDesc = "";
        public String mCount = "";
        public String mCburl = "";
        public String mRoleid = "";
        public String mChannel = "";
        public String mUserdata = "";
        public String mOrderID = "";
        public String cpOrderId = "";

        @Override
        public String toString() {
            return "PayInfo{" +
                    "mProductid='" + mProductid + '\'' +
                    ", mProductName='" + mProductName + '\'' +
                    ", mPrice='" + mPrice + '\'' +
                    ", mDesc='" + mDesc + '\'' +
                    ", mCount='" + mCount + '\'' +
                    ", mCburl='" + mCburl + '\'' +
                    ", mRoleid='" + mRoleid + '\'' +
                    ", mChannelID='" + mChannel + '\'' +
                    ", mUserdata='" + mUserdata + '\'' +
                    ", mOrderID='" + mOrderID + '\'' +
                    ", cpOrderId='" + cpOrderId + '\'' +
                    '}';
        }
    }

}
