// Stand-in for the YSDK (sign-in, billing, anti-addiction), which no registry serves: only the members this project calls.
// login signs in for real on this device, keeps the login record and tells the user listener; recharge answers unpaid
// unless a test's own call to answerRechargePaid has set it to answer paid. Each call is logged under the tag "YSDK".
package com.tencent.ysdk.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDK";
    /** The flag getLoginRecord gives when nobody is signed in. */
    private static final int FLAG_NOT_LOGGED_IN = 3100;
    private static UserListener userListener;
    private static UserLoginRet record;
    private static boolean rechargePaid;

    public static void init(boolean autoLogin) {
        Log.d(TAG, "init " + autoLogin);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.d(TAG, "setBuglyListener " + listener);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        Log.d(TAG, "setAntiAddictListener " + listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        Log.d(TAG, "setAntiRegisterWindowCloseListener " + listener);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Log.d(TAG, "setAntiAddictLogEnable " + enable);
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.ordinal();
        ret.open_id = newKey();
        ret.accessToken = newKey();
        ret.payToken = newKey();
        ret.pf = platform.name().toLowerCase();
        ret.pf_key = newKey();
        record = ret;
        Log.d(TAG, "login " + platform + " open_id=" + ret.open_id);
        UserLoginRet notice = new UserLoginRet();
        getLoginRecord(notice);
        userListener.OnLoginNotify(notice);
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.platform = ePlatform.None.ordinal();
            return;
        }
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.accessToken = record.accessToken;
        ret.payToken = record.payToken;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
    }

    public static void logout() {
        Log.d(TAG, "logout");
        record = null;
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.d(TAG, "reportAntiAddictExecute type=" + ret.type + " time=" + time);
    }

    /** Set by a test's own call only: whether recharge answers paid (true) or unpaid (false, the default). */
    public static void answerRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
                                PayListener listener) {
        Bitmap image = BitmapFactory.decodeByteArray(resData, 0, resData.length);
        Log.d(TAG, "recharge zoneId=" + zoneId + " saveValue=" + saveValue + " ysdkExt=" + ysdkExt
                + " image=" + image.getWidth() + "x" + image.getHeight());
        PayRet ret = new PayRet();
        ret.payState = rechargePaid ? 0 : 1;
        ret.realSaveNum = rechargePaid ? Integer.parseInt(saveValue) : 0;
        listener.OnPayNotify(ret);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
