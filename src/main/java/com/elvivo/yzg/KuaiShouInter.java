/*
 * Bridges game script calls to a mobile platform SDK covering login, payment, anti-addiction,
 * feedback, social profiles, live streaming, live rooms, screen recording and sharing. Each static
 * entry point fetches the lazily created singleton and calls an instance method. That method
 * returns "1" (or a queried value) at once, while outcomes arrive later through SDK callbacks.
 * Those callbacks call pushMessage with text of the form return {type = N, param = {...}}, where N
 * tells the receiver which event happened. Calls that show SDK screens or dialogs are posted to
 * the UI thread with runOnUiThread. initSDK must succeed first: its success callback sets
 * m_isInitFinished and wires the live room, social and share listeners, while the lifecycle
 * overrides forward activity events to the SDK.
 */
package com.elvivo.yzg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.opensdk.allin.KwaiSocialAPI;
import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.LogConfig;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.listener.AllInAntiAddictDelegate;
import com.kwai.opensdk.allin.client.listener.AllInFeedBackListener;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.AntiAddictInfo;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.GameLiveListener;
import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;
import com.kwai.opensdk.kwaishare.KwaiShare;
import com.kwai.opensdk.kwaishare.ShareAction;
import com.kwai.opensdk.kwaishare.ShareListener;
import com.kwai.opensdk.kwaishare.SharePage;
import com.kwai.opensdk.kwaishare.SharePlatform;
import com.kwai.opensdk.kwaishare.record.CaptureOption;
import com.kwai.opensdk.kwaishare.record.CaptureQuality;
import com.kwai.opensdk.kwaishare.record.StartRecordListener;
import com.kwai.opensdk.kwaishare.record.StopRecordListener;
import com.kwai.opensdk.live.GameLiveApi;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.LiveRoomHandler;
import com.kwai.opensdk.liveroom.LiveRoomSimpleListener;
import com.kwai.opensdk.liveroom.LiveRoomStartLiveListener;
import com.kwai.opensdk.liveroom.LiveRoomType;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveConfig;
import com.kwai.opensdk.liveroom.model.LiveRoomInfo;
import com.kwai.opensdk.social.IKwaiOpenSocialListerer;
import com.kwai.opensdk.social.cmd.ShowProfile;
import com.kwai.opensdk.social.model.base.BaseResp;
import com.kwai.opensdk.systemvideorecord.SystemVideoRecordPlugin;
import com.kwai.sdk.allin.log.BlogImpl;
import com.elvivo.core.ManagerBase;
import com.elvivo.core.SYNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaiShouInter extends ManagerBase {

    /**
     * Written only by the feedback listener registered in registerFeatures_ and read by
     * hasNewFeedbackMsg_. It stays false until that listener reports a reply.
     */
    public    boolean m_hasNewMsg = false;
    /**
     * Becomes true only in the init success callback. onResume and onPause check it, so the float
     * menu is never shown or hidden before the SDK is ready.
     */
    public    boolean m_isInitFinished = false;
    /**
     * True means the game allows anti-addiction prompts, and the delegate reports the player as in
     * game while it is false. It is volatile because script calls and the SDK's forceLogout
     * callback both write it and may run on different threads.
     */
    public volatile boolean m_isCanTipAddict = true;
    public static KuaiShouInter s_Instance;

    /**
     * Creates the instance on first use and returns the same one afterwards. Every static entry
     * point goes through here, so all callbacks and calls share one set of flags.
     */
    public static KuaiShouInter getInstance()
    {
        if (s_Instance == null) {
            s_Instance = new KuaiShouInter();
        }
        return  s_Instance;
    }

    //消息推送
    public static String setMessageListener(int handler) {
        // Passes the numeric handler to setMsgListener from the base class. The call always
        // answers "1".
        KuaiShouInter instance = getInstance();
        instance.setMsgListener(handler);
        return "1";
    }


    //初始化
    public static String InitSDK( String param) {
        return getInstance().initSDK(param);
    }
    /**
     * Returns "1" as soon as init is requested. The outcome arrives only as a pushed message: type
     * 0 with the channel on success, or type -1 with code and message on failure.
     */
    public String initSDK(String param) {

        // The app label is read before init so it can be passed to AllInSDKClient.init. See
        // getAppName for the fallback when the package lookup fails.
        String appName = getAppName();

        AllInSDKClient.init(false, new AllInInitListener() {
            @Override
            public void onSuccess(String placeHolder) {
                // From here on, onResume and onPause toggle the float menu; before this point they
                // do nothing.
                m_isInitFinished = true;
                // String.valueOf turns a null channel into the text null instead of passing null
                // to the format.
                pushMessage( String.format("return {type = 0, param = {channel = '%s'}}",String.valueOf(placeHolder)));
                // The live room is configured here with both flags set to 1, so its listeners are
                // in place after every successful init. If the game also calls initLiveRoom, they
                // are set again.
                getInstance().initLiveRoom("{'showGift':'1' , 'showOnLive':'1' }");
                // Social results, such as the profile request sent by openUserPage_, come back
                // here and are forwarded as type 200 with the error code and message.
                KwaiSocialAPI.getInstance().registerKwaiOpenSocialListerer(new IKwaiOpenSocialListerer() {

                    @Override
                    public void onResult(@NonNull BaseResp baseResp) {
                        pushMessage( String.format("return {type = 200, param = {errorCode = %d ,errorMsg='%s' }}",baseResp.errorCode,String.valueOf(baseResp.errorMsg)));
                    }
                });
                printDebug("分享初始化 appid ："+ DataUtil.getAppId());
                 // Share init takes the application object and the app id logged just above. Each
                 // share session result is then reported as type 330 with its state and session
                 // id.
                 KwaiShare.getInstance().init(mContext.getApplication(), DataUtil.getAppId(),new ShareListener() {
                     @Override
                     public void onResult(String sessionId, int state) {
                         printDebug(" share onResult " + " sessionId:"+ sessionId + "code:" + state);
                         pushMessage( String.format("return {type = 330, param = {code = %d ,sessionId='%s'}}", state,String.valueOf(sessionId)));
                     }

                     @Override
                     public String getLastFrameVideo() {
                         return DataUtil.getShareVideoLastFrame();
                     }
                 });
            }
            @Override
            public void onError(int errCode, String errMsg) {
                // The error code is placed inside quotes here, unlike in most other messages, so
                // the receiver gets it as text rather than a number.
                pushMessage( String.format("return {type = -1, param = {code = '%d' ,msg = '%s'}}", errCode,String.valueOf(errMsg)));
            }
        }, appName, new int[]{1, 2});
        return "1";
    }


    //防沉迷相关
    public static String setupAntiAddictDelegate(String param) {
        return getInstance().setupAntiAddictDelegate_(param);
    }

    /**
     * Registers a single delegate with the anti-addiction client. The delegate reads and writes
     * m_isCanTipAddict, which setCanTipAddict_ also changes, so the two paths share that flag.
     */
    public String setupAntiAddictDelegate_(String param) {

        AntiAddictClient.setupAntiAddictDelegate(new AllInAntiAddictDelegate() {
            @Override
            public boolean isGaming() {
                // The flag is inverted here: while prompts are held off (false), the SDK is told
                // the player is gaming.
                return !m_isCanTipAddict;
            }

            @Override
            public void forceLogout() {
                // After a forced logout, the game is told with type 32 and prompts are allowed
                // again, so the next session starts in the allowed state.
                pushMessage(String.format("return {type = 32, param = {} }"));
                m_isCanTipAddict = true;
            }

            @Override
            public void didAddictInfoUpdate(AntiAddictInfo info) {
            }
        });

        return "1";
    }

    public static String setCanTipAddict(String param) {
        return getInstance().setCanTipAddict_(param);
    }
    /**
     * Only the exact text "0" gives false; any other value, null included, gives true. For
     * example, "0" holds prompts off, while "1" or "yes" allows them.
     */
    public String setCanTipAddict_(String param) {
        boolean isTip = "0".equals(param) ? false: true;
        // The status is synced only on the change from false to true. Setting true twice in a row,
        // or moving to false, makes no sync call.
        if (m_isCanTipAddict == false && isTip == true) {
            AntiAddictClient.syncAntiAddictStatus();
        }
        m_isCanTipAddict = isTip;
        return "1";
    }

    //切换账号
    public static String switchAccount()
    {
        return getInstance().switchAccount_();
    }
    /**
     * Unlike bind and login, this call is made on the calling thread rather than posted to the UI
     * thread. The switch result arrives through whatever user listener the SDK holds.
     */
    public String switchAccount_()
    {
        AllInSDKClient.switchLogin(); // 强制弹登录页面，该接口会发送 SWITCH_ACCOUNT 消息.
        return "1";
    }

    //绑定账号
    public static String bindAccount(String param)
    {
        return getInstance().bindAccount_();
    }
    /**
     * The static wrapper drops its param, because binding takes no input. The bind screen is
     * opened on the UI thread.
     */
    public String bindAccount_()
    {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.bind();
            }
        });
        return "1";
    }

    //登陆
    public static String login(String param)
    {
        return getInstance()._login(param);
    }
    /**
     * Parses the requested scopes and logs in on the UI thread. The result arrives as type 1 (uid
     * and token) or type 2 (code and msg), and an account switch during login arrives as type 4 or
     * 5.
     */
    public String _login(final String param) {

        printDebug("login==>_login "+param );

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If param is not JSON or lacks a scopes array, the exception is only printed and
                // the list stays empty or partly filled; login still goes ahead with that list.
                // For example, {"scopes":["a","b"]} yields the list [a, b].
                List<String> scopelist = new ArrayList<String>();
                try {
                    JSONObject reader = new JSONObject(param);
                    JSONArray scopes = reader.getJSONArray("scopes");
                    for(int i=0 ;i < scopes.length();i++){
                        scopelist.add(scopes.get(i).toString());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // The scope list is set before AllInSDKClient.login is called, so the login
                // request is made with it.
                Config.setScope(scopelist);

                AllInSDKClient.login(new AllInUserListener() {
                    @Override
                    public void onSuccess(AccountModel accountModel) {
                        printDebug("login==>onSuccess  "+"登陆成功后");
                        if (accountModel != null) {
                            String uid = accountModel.getSdkUserId();
                            String token = accountModel.getSdkToken();
                            String tokenSign = accountModel.getSdkTokenSign();
                            printDebug("login==>onSuccess  uid" + uid + " token:" + token + " tokenSign:" + tokenSign);
                            // Both uid and token must be non-null. A null model, or a missing uid
                            // or token, falls through to the type 2 message with code 0.
                            if (uid != null && token != null) {
                                pushMessage(String.format("return {type = 1, param = {uid = '%s' ,token = '%s', tokenSign = '%s'}}", uid, String.valueOf(token), String.valueOf(tokenSign)));
                                return;
                            }
                        }

                        pushMessage(String.format("return {type = 2, param = {code = 0 ,msg = '%s'}}", "登陆数据异常"));
                    }

                    @Override
                    public void onError(int code, String msg) {  //快手登陆错误
                        printDebug("ogin==>onError  code:" + String.valueOf(code) + " msg:" + msg);
                        pushMessage(String.format("return {type = 2, param = { code = %d , msg = '%s'}}", code, String.valueOf(msg)));
                    }

                    @Override
                    public void onLogout() {
                    }

                    @Override
                    public void onQueryResult(String result) {
                    }

                    // An account switch reported through the login listener gives type 4 when the
                    // model is present and type 5 otherwise. These are the same messages the
                    // logout listener sends.
                    @Override
                    public void onSwitchAccount(AccountModel accountModel) {
                        if (accountModel != null) {
                            String uid = accountModel.getSdkUserId();
                            String token = accountModel.getSdkToken();
                            String tokenSign = accountModel.getSdkTokenSign();
                            printDebug("login==>onSwitchAccount  uid" + uid + " token:" + token + " tokenSign:" + tokenSign);
                            pushMessage(String.format("return {type = 4, param = {uid = '%s' ,token = '%s', tokenSign = '%s'}}", uid, String.valueOf(token), String.valueOf(tokenSign)));
                            return;
                        }
                        pushMessage(String.format("return {type = 5, param = {code = 0 ,msg = '%s'}}", "切换账号数据异常"));
                    }
                });
            }
        });

        return "1";
    }

    //登出
    public static String logout(String param)
    {
        return getInstance()._logout(param);
    }
    /**
     * Logoff results map to type 3 on logout and type 31 on error. If the SDK reports an account
     * switch instead, the result is type 4 or 5.
     */
    public String _logout(String param) {

        AllInSDKClient.logoff(new AllInUserListener() {
            @Override
            public void  onLogout() {
                pushMessage(String.format("return {type = 3, param = {} }"));
            }


            @Override
            public void  onError(int code, String msg) {
                pushMessage(String.format("return {type = 31, param = { code = %d , msg = '%s'}}", code, String.valueOf(msg)));
            }
            @Override
            public void onSwitchAccount(AccountModel accountModel) {
                if (accountModel != null) {
                    String uid = accountModel.getSdkUserId();
                    String token = accountModel.getSdkToken();
                    String tokenSign = accountModel.getSdkTokenSign();
                    printDebug("_logout==>onSwitchAccount  uid" + uid + " token:" + token + " tokenSign:" + tokenSign);
                    pushMessage(String.format("return {type = 4, param = {uid = '%s' ,token = '%s', tokenSign = '%s'}}", uid, String.valueOf(token), String.valueOf(tokenSign)));
                    return;
                }
                pushMessage(String.format("return {type = 5, param = {code = 0 ,msg = '%s'}}", "切换账号数据异常"));
            }

            @Override
            public void onSuccess(AccountModel accountModel) {

            }

            @Override
            public void onQueryResult(String result) {

            }
        });
        return "1";
    }

    //显示浮点（控制游戏中v）
    public static String showFloatMenu(String param)
    {
        return getInstance()._showFloatMenu(param);
    }
    /**
     * The SDK call runs on the UI thread. The param is ignored, which is why onResume can pass an
     * empty string.
     */
    public String _showFloatMenu(String param ) {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.showFloat(getContext());
            }
        });
        return "1";
    }

    /// 隐藏浮点（控制游戏中v）
    public static String hideFloatMenu(String param)
    {
        return getInstance()._hideFloatMenu( param);
    }
    /**
     * Mirrors _showFloatMenu: the SDK call is posted to the UI thread and the param is ignored, so
     * onPause can pass an empty string.
     */
    public String _hideFloatMenu(String param ) {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.hideFloat(getContext());
            }
        });

        return "1";
    }


    //退出游戏
    public static String reqExitGame(String param)
    {
        return getInstance()._reqExitGame(param);
    }
    /**
     * Shows a confirm dialog on the UI thread and returns "1" before the player answers. The
     * answer arrives later as type 9 or 8.
     */
    public String _reqExitGame(final String param)
    {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty param falls back to the built-in prompt text; any other text is
                // shown as given.
                String message = (param == null || "".equals(param)) ?  "您确定退出游戏吗？" : param;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(message);
                //确定按钮响应事件
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Type 9 is pushed before the activity finishes and the process exits with
                        // status 0, so it is the last message this class sends.
                        pushMessage(String.format("return {type = 9, param = {  }}"));
                        getContext().finish();
                        System.exit(0);
                    }
                });
                //取消按钮响应事件
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only reports type 8, and the game keeps running.
                        pushMessage(String.format("return {type = 8, param = {  }}"));
                    }
                });
                builder.show();
            }
        });

        return "1";
    }


    //获取渠道号
    public static String getChannel()
    {
        return getInstance()._getChannel();
    }
    /**
     * Returns the SDK value itself rather than "1", so the caller gets the channel synchronously.
     */
    public String _getChannel() {
        return AllInSDKClient.getChannel();
    }
    /// 获取发布市场
    public static String getPublicMarket()
    {
        return getInstance()._getPublicMarket();
    }
    /**
     * Like _getChannel, this answers synchronously with the value GlobalData holds.
     */
    public String _getPublicMarket() {
        return GlobalData.getPublishAppMarket();
    }


    //支付
    public static String pay(String param)
    {
        return getInstance()._pay(param);
    }
    /**
     * Builds a PayModel from a JSON order and starts payment. Success is reported as type 6 with
     * product id, extension and name; failure is reported as type 7 with code and message.
     */
    public String _pay(String param)
    {
        printDebug("_pay  param:"+param);
        final PayModel payModel = new PayModel();
        try {
            // Every key below is read with getString or getInt, which throw when a key is missing.
            // One absent field therefore skips the payment entirely and sends type 7 with code 0.
            JSONObject reader = new JSONObject(param);
            String extension = reader.getString("extension");//透传字段
            String roleId = reader.getString("role_id");
            String roleLevel = reader.getString("role_level");
            String roleName = reader.getString("role_name");
            String serverId = reader.getString("server_id");
            String serverName = reader.getString("server_name");
            String gameId = reader.getString("game_id");
            String appId = reader.getString("app_id");
            String notifyUrl = reader.getString("notify_url");
            String currencyType = reader.getString("currency_type");
            String userIp = reader.getString("user_ip");
            String channelId = reader.getString("channel_id");
            String thirdPartyTradeNo = reader.getString("third_party_trade_no");
            String productId = reader.getString("product_id");
            String productName = reader.getString("product_name");
            String productDesc = reader.getString("product_desc");
            // money must be a JSON number, or a string that parses as an int, and it becomes the
            // price. For example, "money": 600 sets the price to 600.
            int productPrice = reader.getInt("money");
            String sign = reader.getString("sign");

            //设置支付参数
            payModel.setRoleId(roleId);
            payModel.setRoleLevel(roleLevel);
            payModel.setRoleName(roleName);
            payModel.setServerId(serverId);
            payModel.setServerName(serverName);
            payModel.setAppID(appId);
            payModel.setPayNotifyUrl(notifyUrl);
            payModel.setCoinName(currencyType);
            payModel.setUserIp(userIp);
            payModel.setChannel(channelId);
            payModel.setExtension(extension);
            // The third_party_trade_no value becomes the SDK order id, while extension is passed
            // separately and returned in the result.
            payModel.setOrderId(thirdPartyTradeNo);
            payModel.setProductId(productId);
            payModel.setProductName(productName);
            payModel.setProductDesc(productDesc);
            payModel.setPrice(productPrice);
            payModel.setSign(sign);

            AllInSDKClient.pay(payModel, new AllInPayListener() {
                @Override
                public void finish(PayResultModel payResultModel) { //支付结束

                    String extension = payResultModel.getExtension();//透传字段
                    String productID = payResultModel.getProductID();
                    String productName = payResultModel.getProductName();
                    // String.valueOf keeps the format from receiving null when the result lacks a
                    // field; such fields are sent as the text null.
                    pushMessage(String.format("return {type = 6, param = { pid = '%s' , ext = '%s' , pname = '%s' }}", String.valueOf(productID), String.valueOf(extension), String.valueOf(productName)));
                }

                @Override
                public void onError(int errorCode, String msg) {
                    printDebug(" pay onError ====>>>"+" code:"+String.valueOf(errorCode) +"  msg:"+msg);
                    pushMessage(String.format("return {type = 7, param = { code = %d , msg = '%s'}}", errorCode, String.valueOf(msg)));
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
            printDebug(" pay onError ====>>> Exception "+" msg:支付数据解析异常");
            pushMessage(String.format("return {type = 7, param = { code = %d , msg = '%s'}}", 0, "支付数据解析异常"));
        }

        return "1";
    }

    /// 游戏数据上报
    /**
     * 上传玩家数据
     * @param reportType 上传的事件类型
     * @param param  JSON，keys 列出要上报的键，各键对应玩家具体数据
     */
    public static String submitPlayerData(String reportType ,String param)
    {
        return getInstance()._submitPlayerData(reportType ,param);
    }

    /**
     * Returns the value as a string, or null when the object or key is null, the key is missing,
     * or getString throws. Callers treat null as an absent value.
     */
    public String getJsonStringValue( JSONObject jobj,String key)
    {
        try {
            if (jobj != null && key != null) {
                return jobj.getString(key);
            }
        }catch (Exception e) {
        }
        return null;
    }
    /**
     * Only keys named in the keys array are sent, and only those that have values. For example,
     * {"keys":["lv","name"],"lv":"5"} reports {lv=5} and logs name as missing.
     */
    public String _submitPlayerData(String reportType ,String params) {
        final Map<String, String> mapParam = new HashMap<String, String>();
        try {
            JSONObject reader = new JSONObject(params);
            JSONArray keys = reader.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.get(i).toString();
                String value = getJsonStringValue(reader,key);
                if (value != null)
                {
                    mapParam.put(key ,value);
                }else {
                    printDebug("submitPlayerData匹配数据异常  key:"+key+" value:"+value);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        // Nothing is reported if parsing fails, keys is absent, or no key matched. An exception
        // partway through still reports the entries collected before it.
        if (!mapParam.isEmpty()) {
            printDebug("最后提交数据=====>>>>>  "+mapParam.toString());
            Report.report(reportType, mapParam);
        }
        return "1";
    }


    public static String getKanasId(String param)
    {
        // Answers synchronously with the id DataUtil holds; the param is not used.
        return DataUtil.getKanasId();
    }

    public static String setMaxFileKeepSize(int param)
    {
        // The size is passed to LogConfig unchanged.
        LogConfig.setMaxFileKeepSize(param);
        return "1";
    }

    /**
     * 设置日志存储过期时间
     * @param param 过期时长，单位秒
     */
    public static String setFileKeepPeriod(int param)
    {
        // Converts seconds to milliseconds, so 60 becomes 60000.
        LogConfig.setFileKeepPeriod(param * 1000L);
        return "1";
    }

    public static String registerFeatures(String param)
    {
        return getInstance().registerFeatures_(param);
    }
    /**
     * Collects the listed keys the same way _submitPlayerData does, then registers the feedback
     * feature with them on the UI thread.
     */
    public String registerFeatures_(String param) {
        //FEED_BACK 反馈功能
        final Map<String, String> paramMap = new HashMap<String, String>();
        try {
            JSONObject reader = new JSONObject(param);
            JSONArray keys = reader.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.get(i).toString();
                String value = getJsonStringValue(reader,key);
                if (value != null)
                {
                    paramMap.put(key ,value);
                }else {
                    printDebug("registerFeatures=====>>>>>  "+key+" value:"+value);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        // The map is final and fully built before the Runnable is posted, so the Runnable sees the
        // finished map. It is registered even when empty.
        this.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, paramMap);
                // The listener is set right after registration inside the same Runnable, so reply
                // changes after that point update m_hasNewMsg.
                AllInFeedBackClient.setAllInFeedBackListener(new AllInFeedBackListener() {
                    /**
                     *
                     * @param hasNewReply 客户是否有新的回复
                     */
                    @Override
                    public void onNewReplyChange(boolean hasNewReply) {
                        printDebug("是否有新的回复=====>>>>"+ String.valueOf(hasNewReply));
                        // The value is only stored here; the game polls it through
                        // hasNewFeedbackMsg.
                        m_hasNewMsg = hasNewReply;
                    }
                });
            }
        });
        return "1";
    }



    public static String hasNewFeedbackMsg()
    {
        return getInstance().hasNewFeedbackMsg_();
    }
    public String hasNewFeedbackMsg_()
    {
        // Answers "1" or "0" from the last value the feedback listener reported, and "0" if it
        // never reported.
        if (m_hasNewMsg) {
            return "1";
        }
        return "0";
    }

    /**
     * 是否可以监控新消息
     * @return
     */
    public static String isFeedBackEnable() {
        // Queries the feedback client on each call; no instance state is involved.
        if (AllInFeedBackClient.isFeedBackEnable()) {
            return "1";
        }
        return "0";
    }

    /**
     * 显示反馈列表页面
     */

    public static String showUserFeedback()
    {
        return getInstance().showUserFeedback_();
    }
    /**
     * The feedback list is opened on the UI thread, and the call returns "1" without waiting for
     * it.
     */
    public String showUserFeedback_()
    {
        this.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInFeedBackClient.showUserFeedback(getContext());
            }
        });
        return "1";
    }


    public static String showUserCenter()
    {
        return getInstance().showUserCenter_();
    }
    /**
     * The account center is opened on the UI thread, and "1" is returned immediately.
     */
    public String showUserCenter_()
    {
        this.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.showAccountCenter(getContext());
            }
        });

        return "1";
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registers the SDK log component with the activity context when the host activity is
        // created.
        BlogImpl.registerBugly(getContext(),false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This guard means no float is shown before init succeeds. After that, every resume shows
        // the float and every pause hides it.
        if (m_isInitFinished) {
            _showFloatMenu("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_isInitFinished) {
            _hideFloatMenu("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each forwarder below calls super first and then passes the same arguments to the SDK, so
        // the SDK receives the activity events it depends on.
        super.onActivityResult(requestCode, resultCode, data);
        AllInSDKClient.onActivityResult(getContext(), requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllInSDKClient.onNewIntent(getContext(), intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AllInSDKClient.onRestart(getContext());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onConfigurationChanged(getContext(),newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllInSDKClient.onRequestPermissionsResult(getContext(),requestCode, permissions, grantResults);
    }

    /**
     * Reads the application label resource through the package manager. If the package lookup
     * fails, it returns a fixed fallback name instead.
     */
    public String getAppName() {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            int labelRes = packageManager.getPackageInfo(getContext().getPackageName(), 0).applicationInfo.labelRes;
            return getContext().getResources().getString(labelRes);
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "少年召唤师";
    }


    /**
     * 打开原生网页
     * @param param 打开网页链接
     */
    public static String openUrl(String param) {
        return getInstance().openUrl_( param);
    }
    /**
     * Opens the URL in the KuaiShouURLTemp activity, passing it as the extra named url. A null url
     * is passed as is.
     */
    public String openUrl_(final String url) {
        this.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                printDebug("====>>>url:"+String.valueOf(url));
                Intent intent = new Intent(getContext(), KuaiShouURLTemp.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });
        return "1";
    }


    /**
     * openUserPage
     * 打开用户主页
     * @param param JSON，tid 为目标用户的 openId，mid 为自己的 openId
     */
    public static String openUserPage(String param) {
        return getInstance().openUserPage_(param);
    }
    /**
     * Sends a profile request with tid as the target id and mid as the caller's own id. The result
     * comes back through the social listener as type 200.
     */
    public String openUserPage_(String param) {
          String targetOpenId = "";
          String openId = "";

        try {
            JSONObject reader = new JSONObject(param);

            targetOpenId = getJsonStringValue(reader,"tid");
            openId = getJsonStringValue(reader,"mid");

        } catch (Exception e) {
            printDebug("====>>>>openUserPage Param error!! ");
            e.printStackTrace();
        }
        // A missing key gives null and skips the request. If the JSON itself fails to parse, both
        // ids keep their initial values and the request is still sent.
        if (targetOpenId != null && openId != null) {
            ShowProfile.Req req = new ShowProfile.Req();
            req.targetOpendId = targetOpenId;
            req.openId = openId;
            KwaiSocialAPI.getInstance().sendReq(req, getContext());
        }

        return "1";
    }

    /**
     * 将一组游戏内的用户标识转换为平台内的 openId
     * @param param
     */
    public static String transformGameIds(String param) {
        return getInstance().transformGameIds_(param);
    }
    /**
     * Reads the gameIds value and asks the social API to convert it. The answer is always a type
     * 201 message, and it carries uIds only when a map came back.
     */
    public String transformGameIds_(String param) {

        String fGameJsonValue = "";

        try {
            JSONObject reader = new JSONObject(param);
            fGameJsonValue = getJsonStringValue(reader,"gameIds");

        } catch (Exception e) {
            printDebug("====>>>>transformGameIds Param error!! ");
            e.printStackTrace();
        }

        // An empty or missing value skips the API call and pushes type 201 at once; a null value
        // appears in that message as the text null.
        if (fGameJsonValue != null && !"".equals(fGameJsonValue))
        {
            // fgameIds is a final copy, so the callback can echo the ids this request used.
            final String fgameIds = fGameJsonValue;
            KwaiSocialAPI.transformGameIds(fGameJsonValue, new KwaiSocialAPI.CallBack() {
                @Override
                public void onResult( Map<String, String> map) {
                    if (map != null) {
                        // The id map is serialised to JSON text, for example {"g1":"u1"}, and
                        // embedded in quotes in the message.
                        String uIds = new JSONObject(map).toString();
                        pushMessage(String.format("return {type = 201 , param = { gameIds='%s' , uIds='%s'}}",fgameIds,uIds));
                    }else {
                        pushMessage(String.format("return {type = 201 , param = { gameIds='%s' } }",fgameIds));
                    }
                }
            });

            return "1";
        }

        pushMessage(String.format("return {type = 201 , param = { gameIds='%s' } }",fGameJsonValue));
        return "1";
    }

    //直播


    /**
     * 开播
     */
    public static String startLive() {
        return getInstance().startLive_();
    }
    /**
     * Starts a stream on the UI thread. Start is reported as type 100, start failure as type 101
     * and the end of the stream as type 102; the 101 and 102 messages put code and msg at the top
     * level, not under param.
     */
    public String startLive_() {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameLiveApi.getInstance().startLive(getContext(), true ,m_GameLiveListener = new GameLiveListener() {

                    // The other hooks return false, null or nothing, so the GL view below is the
                    // only source this listener supplies to the SDK.
                    @Override
                    public boolean onReciveLiveMsg(QLiveDataBundle msg) {
                        return false;
                    }

                    @Override
                    public BufferData getFrameBufferData() {
                        return null;
                    }

                    @Override
                    public Location getLocation() {
                        return null;
                    }

                    @Override
                    public GLSurfaceView getGLSurfaceView() {
                        // Returns the activity's Cocos GL view, and the debug line logs whether it
                        // is null.
                        Cocos2dxGLSurfaceView glSurfaceView = getContext().getGLSurfaceView();
                        printDebug("getGLSurfaceView====>>>:"+String.valueOf(glSurfaceView ==null));
                        return glSurfaceView;
                    }

                    @Override
                    public View getViewRootWithoutSurfaceView() {
                        return null;
                    }

                    @Override
                    public void onStatisticsEvent(String status, String desc) {

                    }

                    @Override
                    public void showTipDialog(String title, String desc) {

                    }

                    @Override
                    public void onLiveStartSuccess() {
                        pushMessage(String.format("return {type = 100}"));
                    }

                    @Override
                    public void onLiveStartFail(String  errCode, String errString) {
                        pushMessage(String.format("return {type = 101 , code='%s' , msg='%s'}",errCode,errString));
                        // A failed start also calls stopLive, which posts the stop to the UI
                        // thread.
                        KuaiShouInter.stopLive();
                    }

                    @Override
                    public void onLiveEnd(String errMsg) {
                        pushMessage(String.format("return {type = 102, msg='%s'}",errMsg));
                    }

                    @Override
                    public SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler() {
                        return null;
                    }
                });
            }
        });
        return "1";
    }

    /** The listener startLive_ gave, which resumeLive_ hands back. */
    public GameLiveListener m_GameLiveListener;

    /**
     * 关播
     */
    public static String stopLive() {
        return getInstance().stopLive_();
    }
    /**
     * The stop is posted to the UI thread, and "1" is returned before it runs.
     */
    public String stopLive_() {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GameLive.getInstance().stopLive();
            }
        });
        return "1";
    }

    /**
     *显示弹幕
     */
    public static String showBarrage() {
        return getInstance().showBarrage_();
    }
    /**
     * Like the other live controls, the call is posted to the UI thread and "1" is returned at
     * once.
     */
    public String showBarrage_() {

        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GameLive.getInstance().showBarrage();
            }
        });

        return "1";
    }
    /**
     * 开启麦克风
     * @return  开启返回 "1"，否则 "0"
     */
    public static String openMicrophone() {
        return getInstance().openMicrophone_();
    }
    public String openMicrophone_() {

        // Returns "1" when openMicrophone reports true, and "0" otherwise.
        if (GameLive.getInstance().openMicrophone()) { //开启
            return "1";
        }
        return "0";
    }

    /**
     * 关闭麦克风
     * @return  关闭返回 "1"，否则 "0"
     */
    public static String closeMicrophone() {
        return getInstance().closeMicrophone_();
    }
    public String closeMicrophone_() {

        if (GameLive.getInstance().closeMicrophone()) { //关闭
            return "1";
        }
        return "0";
    }


    //暂停直播
    public static String pauseLive() {
        return getInstance().pauseLive_();
    }
    /**
     * The pause is posted to the UI thread, and "1" is returned without waiting for it.
     */
    public String pauseLive_() {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GameLive.getInstance().pauseLive();
            }
        });
        return "1";
    }


    //恢复直播
    public static String resumeLive() {
        return getInstance().resumeLive_();
    }
    public String resumeLive_() {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GameLive.getInstance().resumeLive(m_GameLiveListener);
            }
        });
        return "1";
    }

    /**
     * 以半屏样式显示弹幕
     */

    public static String showBarrageSmall() {
        return getInstance().showBarrageSmall_();
    }
    public String showBarrageSmall_() {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GameLive.getInstance().showBarrageSmall();
            }
        });

        return "1";
    }
    /**
     * 以全屏默认样式显示弹幕
     */

    public static String showBarrageNormal() {
        return getInstance().showBarrageNormal_();
    }
    public String showBarrageNormal_() {
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                GameLive.getInstance().showBarrageNormal();
            }
        });

        return "1";
    }

    //是否可以直播
    public static boolean canStartLive() {
        return getInstance().canStartLive_();
    }
    /**
     * Gives canStartLive as a number for callers that need one: 1 or 0.
     */
    public static int canStartLiveInt() {

        boolean canLiving = getInstance().canStartLive_();
        if (canLiving) {
            return 1;
        }
        return 0;
    }

    //直播状态
    public static int getLiveState()
    {
        return getInstance().getLiveState_();
    }
    public int getLiveState_()
    {
        // A non-null session counts as live, so this returns 1 while a session exists and 0
        // otherwise.
        if (GameLive.getInstance().getSession() != null) {
            return 1;
        }
        return 0;
    }
    //是否可以直播
    public boolean canStartLive_() {

        //API 21 以下版本屏蔽直播功能
        if (Build.VERSION.SDK_INT < 21 ) {
            return false;
        }

        return  true;
    }
    //--------------------快手---直播--------------------


    /**
     * 快手直播间监听
     */

    public LiveRoomSimpleListener m_LiveRoomSimpleListener = new LiveRoomSimpleListener() {
        @Override
        public void onEnterRoomStart(String liveRoomId) {
            super.onEnterRoomStart(liveRoomId);
        }

        // Entry success and failure become types 104 and 105. The room id, handler and error
        // details are not forwarded to the game.
        @Override
        public void onEnterRoomSuccess(String liveRoomId, LiveRoomHandler roomHandler) {
            super.onEnterRoomSuccess(liveRoomId, roomHandler);

            pushMessage(String.format("return {type = 104 }"));
        }

        @Override
        public void onEnterRoomError(String liveRoomId, String errorCode, String errorMsg) {
            super.onEnterRoomError(liveRoomId, errorCode, errorMsg);

            pushMessage(String.format("return {type = 105 }"));
        }

        // The end of a watched stream is reported as type 106, without the end info.
        @Override
        public void onLiveEnd(RoomHandler.LiveRoomEndInfo endInfo) {
            super.onLiveEnd(endInfo);

            pushMessage(String.format("return {type = 106 }"));
        }

        /**
         *  点击分享按钮
         */
        @Override
        public void onShareClick() {

            // Reads the current room info. The share message, type 107, is sent only when both the
            // stream id and the anchor id are known.
            LiveRoomInfo info = LiveRoomApi.getInstance().getCurrentRoomInfo();


            final String liveRoomId = info.liveStreamId;
            final String anchorId = info.anchorId;

            if (liveRoomId != null && anchorId != null) {
                pushMessage(String.format("return {type = 107,param = { roomId = '%s', anchorId = '%s' }}",liveRoomId,anchorId));
            }
        }
        /**
         *  打赏
         */
        @Override
        public void onSendGift(Gift gift, int giftNum) {

        }

    };

    /**
     * 初始化快手直播间
     *
     * @param jsonParam 是否展示礼物 showGift ，是否展示开播按钮showOnLive
     */
    public  static String initLiveRoom(String jsonParam)
    {
        return getInstance().initLiveRoom_(jsonParam);
    }
    /**
     * Sets a LiveConfig with the parsed showGift, a start-live listener that reports type 103, and
     * m_LiveRoomSimpleListener as the watch listener. initSDK calls this after a successful init.
     */
    public  String initLiveRoom_(String jsonParam)
    {
        boolean isShowGift = false, isShowOnLive = false;
        // A malformed param is only logged, and both flags then stay false.
        try {
            JSONObject reader = new JSONObject(jsonParam);
            isShowGift = "1".equals(getJsonStringValue(reader,"showGift")) ? true : false;
            isShowOnLive = "1".equals(getJsonStringValue(reader,"showOnLive")) ? true : false;
        } catch (Exception e) {
            printDebug("====>>>>watchLiveInit_ Param error!! ");
            e.printStackTrace();
        }

        LiveConfig config = new LiveConfig();
        config.setShowGift(isShowGift);
        LiveRoomApi.getInstance().setLiveConfig(config);

        //设置开播监听
        LiveRoomApi.getInstance().setupStartLiveListener(new LiveRoomStartLiveListener() {
            @Override
            public void didClickStartLiveInLiveronmList() {
                pushMessage(String.format("return {type = 103 }"));
            }
        });
        LiveRoomApi.getInstance().setupWatchLiveListener(m_LiveRoomSimpleListener);

        return "1";
    }
    /**
     * 显示直播聚合列表
     *
     */
    public static String showAggregationList(String param)
    {
        return getInstance().showAggregationList_(param);
    }
    public String showAggregationList_(String param)
    {
        // Opens the aggregation list with only the DEFAULT room type, on the calling thread; the
        // param is ignored.
        LiveRoomApi.getInstance().showAggregationList(getContext(), new LiveRoomType[]{LiveRoomType.DEFAULT});
        return "1";
    }

    /**
     * 进入指定直播间内 :
     *
     */
    public static String enterLiveRoom(String param)
    {
        return getInstance().enterLiveRoom_(param);
    }
    /**
     * Enters a room by user id and stream id using the shared listener, so entry results arrive as
     * types 104 to 107, the same as for rooms opened from the list.
     */
    public String enterLiveRoom_(String param)
    {
        String userId = "",liveStreamId = "";

        try {
            JSONObject reader = new JSONObject(param);
            userId = getJsonStringValue(reader,"userId");
            liveStreamId = getJsonStringValue(reader,"liveStreamId");

        } catch (Exception e) {
            printDebug("====>>>>enterLiveRoom_ Param error!! ");
            e.printStackTrace();
        }

        // Missing keys give null, which is replaced by an empty string, so the SDK never receives
        // null here.
        userId =  (userId == null ? "" : userId);
        liveStreamId = (liveStreamId == null ?  "" : liveStreamId);

        LiveRoomApi.getInstance().enter(getContext(), userId, liveStreamId , m_LiveRoomSimpleListener);
        return "1";
    }


    /**
     * 获取当前正在直播房间的 liveStreamId
     *
     * @return
     */

    public static String getCurLiveRoomId(String param)
    {
        return getInstance().getCurLiveRoomId_();
    }
    /**
     * Returns the stream id of the current room, or an empty string when there is no room or no
     * id.
     */
    public String getCurLiveRoomId_() {

        LiveRoomInfo info = LiveRoomApi.getInstance().getCurrentRoomInfo();

        if (info != null && info.liveStreamId != null) {

            return info.liveStreamId;
        }
        return "";

    }


    /**
     * 获取当前正在直播房间的 anchorId
     *
     * @return
     */

    public static String getCurLiveRoomAnchorId(String param)
    {
        return getInstance().getCurLiveRoomAnchorId_();
    }
    /**
     * Returns the anchor id of the current room, or an empty string when there is no room or no
     * anchor id.
     */
    public String getCurLiveRoomAnchorId_() {

        LiveRoomInfo info = LiveRoomApi.getInstance().getCurrentRoomInfo();

        if (info!= null && info.anchorId != null) {

            return info.anchorId;
        }
        return "";
    }

    /**
     * 开始录屏
     * @return
     **/



    public String startRecordGame_(String param) {

        // The target file path comes from the JSON key path. Bad JSON or a missing key leaves it
        // null.
        String videoUrl = null;
        try {
            JSONObject reader = new JSONObject(param);
            videoUrl = getJsonStringValue(reader,"path");
        } catch (Exception e) {
            e.printStackTrace();
        }

        printDebug("=====startRecordGame_ path:"+videoUrl);

        // Without a path nothing is recorded, and type 311 is sent with code 0 and a short
        // message.
        if (videoUrl == null) {
            this.pushMessage(String.format("return {type = 311, param = {errorCode = %d ,errorMsg='%s' }}", 0, "无效路径"));
            return "1";
        }

        CaptureOption capOption = new CaptureOption();
        // Recording always uses LANDSCAPE_HIGH. The callbacks report start as 310, error as 311
        // with the record type and message, and cancel as 312.
        capOption.setCaptureQuality(CaptureQuality.LANDSCAPE_HIGH);

        // The path is copied into a final local so it can be passed into the call and its
        // listener.
        final String usePath = videoUrl;
        SystemVideoRecordPlugin.startRecord(getContext(), usePath, capOption, new StartRecordListener() {
            @Override
            public void onRecordStart() {
                printDebug("=====startRecordGame_ onRecordStart");
                KuaiShouInter.this.pushMessage(String.format("return {type = 310 }"));
            }

            @Override
            public void onRecordError(@SystemVideoRecordPlugin.RecordType int type, String msg) {
                printDebug("=====startRecordGame_ onRecordError" + type + " msg:" + msg);
                KuaiShouInter.this.pushMessage(String.format("return {type = 311, param = {errorCode = %d ,errorMsg='%s' }}", type, String.valueOf(msg)));
            }

            @Override
            public void onRecordCancel() {
                printDebug("=====startRecordGame_ onRecordCancel");
                KuaiShouInter.this.pushMessage(String.format("return {type = 312 }"));
            }
        });

        return "1";
    }

    public static String startRecordGame(String param)
    {
        return getInstance().startRecordGame_(param);
    }

    /**
      结束录制
     **/
    public String stopRecordGame_(String param) {
        printDebug("=====stopRecordGame_ param:"+param);
        // Stop results are 320 on a normal end and 321 with the record type and message on error.
        // The param is only logged.
        SystemVideoRecordPlugin.stopRecord(new StopRecordListener() {
            @Override
            public void onRecordEnd() {
                printDebug("=====stopRecordGame_ onRecordEnd");
                KuaiShouInter.this.pushMessage(String.format("return {type = 320 }"));
            }

            @Override
            public void onRecordEndError(@SystemVideoRecordPlugin.RecordType int type, String msg) {
                printDebug("=====stopRecordGame_ onRecordEndError: " + type + " msg:" + msg);
                KuaiShouInter.this.pushMessage(String.format("return {type = 321, param = {errorCode = %d ,errorMsg='%s' }}", type, String.valueOf(msg)));
            }
        });
        return "1";
    }

    public static String stopRecordGame(String param)
    {
        return getInstance().stopRecordGame_(param);
    }


    /**
   暂停录制
     **/
    public String pauseRecordGame_(String param) {

        // The pause and resume calls below give no callback and always answer "1".
        SystemVideoRecordPlugin.pause();
        return "1";
    }
    public static String pauseRecordGame(String param)
    {
        return getInstance().pauseRecordGame_(param);
    }


    /**
      恢复录制
     **/
    public String resumeRecordGame_(String param) {
        SystemVideoRecordPlugin.resume();
        return "1";
    }
    public static String resumeRecordGame(String param)
    {
        return getInstance().resumeRecordGame_(param);
    }



    /**
     * 分享录屏视频到快手
     */
    public String shareToKuaiShou_(String param,int type) {
        // Copies the video into a new temp file and opens the editor share page. It returns "0"
        // when the path is empty, the copy fails or share returns false, and "1" otherwise.
        String path = null,tag = "";
        try {
            JSONObject reader = new JSONObject(param);
            path = getJsonStringValue(reader, "path");
            tag = getJsonStringValue(reader, "tag");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path == null || "".equals(path)) {
            return "0";
        }

        //---先清空临时目录，再把视频复制到临时目录
        File file = new File(path);
        long time = System.currentTimeMillis();
        // The temp name puts the current milliseconds before the file name. For example, path
        // /x/clip.mp4 at time 123 gives .../ElvivoGameTemp/123clip.mp4, so each share gets a new
        // name.
        String tempPath = SYNative.getSDCardPath() + "/ElvivoGameTemp/" + time + file.getName();
        File tempFile = new File(tempPath);

        // Only plain files directly inside the temp folder are deleted; subfolders are kept. This
        // runs before the copy, so the copy from any earlier share is removed when a new one
        // starts.
        if (tempFile.getParentFile().exists()) {
            File[] deletedFiles = tempFile.getParentFile().listFiles(); // 1.得到目录下的文件
            if (deletedFiles != null) {
                for (int i = 0; i < deletedFiles.length; i++) { // 2.得到单个文件
                    File delFile = deletedFiles[i]; // 3.如果当前项为文件则进行删除
                    if (delFile.isFile()) {
                        delFile.delete();
                    }
                }//end of for
            }
        }
        // copyFile also creates the temp folder the first time it is needed.
        boolean cpOk = copyFile(path, tempPath);

        printDebug("=====shareToKuaiShou_ path:"+path + " tag:"+tag+"\n tempPath:"+tempPath +" cpOk："+cpOk);

        if (!cpOk) {
            return "0";
        }
        //------------------------------
        ShareAction shareAction = new ShareAction();
        shareAction.setSharePage(SharePage.KWAI_EDITOR);
        shareAction.setSharePlatform(SharePlatform.KWAI);

        printDebug("=====shareToKuaiShou_2" + " tag:"+ tag +"\n onewFile exists:"+new File(tempPath).exists()+" \n tempPath:"+tempPath);
        // The tag may be null if the key is missing, and it is passed to the share call as is.
        if(KwaiShare.share(getContext(), tempPath, tag, shareAction)){
            return "1";
        }
        return "0";
    }


    /**
     * Returns false without copying when the source is missing, is not a regular file, or cannot
     * be read, and also on any exception. Otherwise it creates the parent folders and copies the
     * file in 1024-byte chunks.
     */
    public boolean copyFile(String oldPath, String newPath) {

        try {
            //读入原文件
            File file = new File(oldPath);
            if(!file.exists()){
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            }else if(!file.isFile()){
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            }else if(!file.canRead()){
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            //获取文件所在的目录
            File fileNew = new File(newPath);
            File fileParent = fileNew.getParentFile();
            // mkdirs returns false when the folder already exists, and that result is ignored. A
            // real failure shows up when the output stream cannot be opened, which lands in the
            // catch.
            fileParent.mkdirs();

            FileInputStream fileInputStream = new FileInputStream(oldPath);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteRead;//表示读到的字节数
                // read returns the number of bytes actually read, so only that many are written. For
                // example, a 2500-byte file is copied as 1024, 1024 and 452 bytes, after which read
                // returns -1.
                while((byteRead = fileInputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, byteRead);
                }

                fileOutputStream.flush();
            } finally {
                try {
                    fileInputStream.close();
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    public static String shareToKuaiShou(String param,int type)
    {
        return getInstance().shareToKuaiShou_(param,type);
    }


    //保存录屏视频文件到相册
    /**
     保存录屏视频到系统相册
     @param param JSON，path 为录屏视频文件本地存储路径
     @return
     **/
    public String saveGameRecordVideoToPhotoLibrary_(String param,int type){

        // Returns "0" only when no path could be read. Otherwise it returns "1" right after
        // handing the file to saveVideoToAlbum, with no result from that call.
        String path = null;
        try {
            JSONObject reader = new JSONObject(param);
            path = getJsonStringValue(reader,"path");
        } catch (Exception e) {
            e.printStackTrace();
        }

        printDebug("=====saveGameRecordVideoToPhotoLibrary_ path:"+path);

        if (path == null) {
            return "0";
        }
        File file = new File(path);
        KwaiShare.saveVideoToAlbum(getContext(), file);
        return "1";
   }

    public static String saveGameRecordVideoToPhotoLibrary(String param,int type)
    {
        return getInstance().saveGameRecordVideoToPhotoLibrary_(param,type);
    }



    /**
     * With OPEN_DEBUG false, printDebug writes nothing, so every debug line in this class stays
     * silent, including those that print tokens, until this flag is set to true.
     */
    public  final static boolean OPEN_DEBUG = false;
    public  final static String  TAG_DEBUG = "KuaiShouInter ===>>>";

    public  static void printDebug(String args)
    {
        if (OPEN_DEBUG) {
            Log.i(TAG_DEBUG, args);
        }
    }

}
