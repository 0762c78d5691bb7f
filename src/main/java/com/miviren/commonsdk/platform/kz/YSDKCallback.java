/*
 * Receives the YSDK callbacks for login, wake-up, account relations, crash-report extras, payment
 * and anti-addiction. It turns each result into a call on WFPlatform.instance (YSDKLoginfinish,
 * payFinish or logout), or into a log line, toast or dialog. The SDK drives control: it calls
 * these methods and this class only reacts. The Activity passed to the constructor is the context
 * for every dialog and toast. A static flag, shared by all instances, keeps at most one
 * anti-addiction dialog on screen until its button is pressed.
 */
package com.miviren.commonsdk.platform.kz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {
    /**
     * Log tag for every message this class writes; it is public and not final, so other code can
     * reassign it.
     */
    public String TAG = "samplecorp";
    /**
     * Must be an Activity, because AlertDialog.Builder in the anti-addiction handlers needs an
     * Activity context.
     */
    public Activity mActivity; // 当前Activity
    YSDKCallback msdkCallback = this;
    // ******************************** 登录 开始 ********************************
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Only flag 0 reports success. Flag 3100 and any flag not listed report failure with a
        // null result. Flags 3101 and 3103 only log, so YSDKLoginfinish is never called for them
        // and the caller gets no completion from this method.
        Log.v(TAG, "----OnLoginNotify----");
        Log.v(TAG, "ret.flag===" + ret.flag);
        switch (ret.flag) {
            case 0: //登录成功
                WFPlatform.instance.YSDKLoginfinish(true,ret);
                // The success report above goes out first, and anti-addiction timing then starts
                // for every successful login except those whose login type is 2.
                if(ret.getLoginType()!=2){
                    YSDKApi.setAntiAddictGameStart();
                }
                break;
            case 3101:
                Log.d(TAG, "loginFinish(0)" + "///" + "Login_NotRegisterRealName");
                break;
            case 3100:
                Log.e(TAG, "===您尚未登录或者之前的登录已过期，请重试");
                WFPlatform.instance.YSDKLoginfinish(false,null);
                break;
            case 3103://需要实名认证
                Log.e(TAG, "===您的账号没有进行实名认证，请完成实名认证后重试");
                Log.d(TAG, "loginFinish(0)" + "///" + "Login_NeedRegisterRealName");
                break;

            default:
                Log.d(TAG, "loginFinish(0)" + "///" + "default");
                WFPlatform.instance.YSDKLoginfinish(false,null);
                break;
        }
    }
    // ******************************** 登录 结束 ********************************

    // ******************************** 拉回监听 开始 ********************************
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(TAG, "called");
        Log.d(TAG, "flag:" + ret.flag);
        Log.d(TAG, "msg:" + ret.msg);
        Log.d(TAG, "platform:" + ret.platform);

        // Every flag other than 3302 ends in logout; the 3303 and 3301 branches differ from the
        // fallback only in their log text, and 3302 leaves the current session untouched.
        if (3302 != ret.flag) { //判断拉回标识
            if (ret.flag == 3303) {
                Log.d(TAG, "diff account");
                WFPlatform.instance.logout();
            }
            else if(ret.flag == 3301){
                Log.d(TAG,"need login");
                WFPlatform.instance.logout();
            }
            else {
                Log.d(TAG, "===OnWakeupNotify///logout");
                WFPlatform.instance.logout();
            }
        }

    }
    // ******************************** 拉回监听 结束 ********************************
    // ******************************** 账号关系链 开始 ********************************
    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        // Builds a text summary of the relation result for logging only; nothing is passed back to
        // the platform.
        String relationText;

        relationText = "flag:" + ret.flag + "\n";
        relationText += "msg:" + ret.msg + "\n";
        relationText += "platform:" + ret.platform + "\n";
        // Only the first person is described, and a null or empty list yields the "persons is bad"
        // line instead; the null test must stay before size() so the short-circuit avoids a
        // NullPointerException.
        if (ret.persons != null && ret.persons.size() > 0) {
            PersonInfo personInfo = ret.persons.firstElement();
            StringBuilder personText = new StringBuilder();
            personText.append("nick_name: " + personInfo.nickName + "\n");
            personText.append("open_id: " + personInfo.openId + "\n");
            personText.append("userId: " + personInfo.userId + "\n");
            personText.append("gender: " + personInfo.gender + "\n");
            personText.append("picture_small: " + personInfo.pictureSmall + "\n");
            personText.append("picture_middle: " + personInfo.pictureMiddle + "\n");
            personText.append("picture_large: " + personInfo.pictureLarge + "\n");
            personText.append("provice: " + personInfo.province + "\n");
            personText.append("city: " + personInfo.city + "\n");
            personText.append("country: " + personInfo.country + "\n");
            relationText += "UserInfoResponse json: \n" + personText.toString();
        } else {
            relationText += "relationRet.persons is bad";
        }
        Log.d(TAG, "OnRelationNotify" + relationText);
    }
    // ******************************** 账号关系链 结束 ********************************

    // ******************************** 自定义上传bugly数据 开始 ********************************
    @Override
    public String OnCrashExtMessageNotify() {
        Log.d(TAG, String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        // The returned text carries the local time of this call, formatted as year-month-day
        // hours:minutes:seconds.
        Date curDate = new Date(System.currentTimeMillis());
        // Uses the default locale and the 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = formatter.format(curDate);
        return "new Upload extra crashing message for bugly on " + str;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Returns null, so no byte payload is supplied alongside the crash message.
        return null;
    }
    // ******************************** 自定义上传bugly数据 结束 ********************************


    public YSDKCallback(Activity activity) {
        // Stores the Activity later used for anti-addiction dialogs and the re-login toast; it is
        // not checked for null.
        mActivity = activity;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(TAG, "===OnPayNotify///ret.toString=" + ret.toString());
        Log.d(TAG, "===OnPayNotify///ret=" + ret);
        Log.d(TAG, "===OnPayNotify///ret.ret=" + ret.ret);
        // With ret.ret 0 the outcome is read from payState: only state 0 reports success, and
        // states 2, 1 and -1 report failure. A payState outside these four never calls payFinish.
        // Any non-zero ret reports failure whatever the flag, and those cases differ only in log
        // text.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    Log.d(TAG, "===用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                            + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                    WFPlatform.instance.payFinish(true);
                    break;
                case 2:
                    Log.d(TAG, "===支付异常" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
                case 1:
                    Log.d(TAG, "===用户取消支付：" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
                case -1:
                    Log.d(TAG, "===用户支付结果未知，建议查询余额：" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
            }
        } else {
            switch (ret.flag) {
                case 4002:
                    Log.d(TAG, "===支付失败，参数错误" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
                case 4001:
                    Log.d(TAG, "===用户取消支付：" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
                case 3100:
                    Log.d(TAG, "===登陆态过期，请重新登陆：" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
                default:
                    Log.d(TAG, "===支付异常///失败" + ret.toString());
                    WFPlatform.instance.payFinish(false);
                    break;
            }
        }
    }

    // ******************************** 防沉迷 开始********************************
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
        Log.d(TAG, "===onTimeLimitNotify///ret=" + ret.toString());
        // An instruction is acted on only when ret.ret is 0; other values are just logged.
        if (ret.ret == 0) {
            executeInstruction(ret);
        }
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        Log.d(TAG, "===onLoginLimitNotify///ret=" + ret.toString());
        // Same rule as onTimeLimitNotify: only ret.ret 0 reaches executeInstruction.
        if (ret.ret == 0) {
            executeInstruction(ret);
        }
    }

    /**
     * Type 1 shows an acknowledgement dialog, type 2 shows one whose button also logs out, type 3
     * only logs, and other types do nothing. For types 1 and 2 the static flag is set before
     * showing, so a notification arriving while a dialog is up is ignored rather than stacking a
     * second dialog.
     */
    public void executeInstruction(AntiAddictRet ret) {
        int modal = ret.modal;
        int type = ret.type;
        switch (type) {
            case 1:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle(ret.title);
                    dialog.setMessage(ret.content);
                    dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            changeExecuteState(false);
                        }
                    });
                    // Not cancelable, so back and outside touches cannot dismiss it; dismissal by
                    // any other route would skip the button and leave the flag true, blocking
                    // every later dialog.
                    dialog.setCancelable(false);
                    dialog.show();

                    // The execution is reported with the current time right after showing, once
                    // per shown dialog; notifications suppressed by the flag are not reported.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 2:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle(ret.title);
                    dialog.setMessage(ret.content);
                    dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Logs out first, then frees the flag so the next instruction can show
                            // a dialog.
                            WFPlatform.instance.logout();
                            changeExecuteState(false);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();

                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                Log.d(TAG, "打开网页窗口");

                break;
        }
    }

    /**
     * True while an anti-addiction dialog is showing. Because it is static, it is shared by every
     * YSDKCallback instance and is not reset when a new one is created.
     */
    public static boolean mAntiAddictExecuteState;

    /**
     * @param state true表示当前正在显示防沉迷提示
     *              false表示当前没有防沉迷提示
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    @Override
    public void onWindowClose() {
        // Only informs the player with a toast; no logout or login call is made here.
        Log.d(TAG, "===onWindowClose///请重新登录游戏");
        Toast.makeText(mActivity,"请重新登录游戏",Toast.LENGTH_SHORT).show();

    }
    // ******************************** 防沉迷 结束 ********************************
}
