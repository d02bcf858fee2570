/*
 * Error codes are held as numeric strings, each with an English message, and startLive reports
 * them through onLiveStartFail. getErrorMsg turns a code into a localized UI string resource
 * chosen by numeric value. Several codes share one message group, including server codes (2, 601,
 * 602, 603, 614, 619) that sit next to the local ones. Any code it does not list, or that cannot
 * be parsed, gets the same fixed default message.
 */
package com.kwai.opensdk.gamelive;

import android.content.Context;

import com.kwai.opensdk.gamelive.ui.util.UiUtil;

public class GameLiveErrorCode {
    public static final String ERROR_CODE_NOT_INIT_SDK = "100";   //not init sdk
    public static final String ERROR_MSG_NOT_INIT_SDK = "not init sdk,please init sdk first step";

    public static final String ERROR_CODE_NO_ACCOUNT_INFO = "101";   // no account info set
    public static final String ERROR_MSG_NO_ACCOUNT_INFO = "you should request live permission,and set live info to sdk";

    public static final String ERROR_CODE_NO_NETWORK = "102";           // no network
    public static final String ERROR_MSG_NO_NETWORK = "please check network";

    public static final String ERROR_CODE_USER_NOT_GRANT_RECORD_PERMISSION = "104"; //user not grant record permission
    public static final String ERROR_MSG_USER_NOT_GRANT_RECORD_PERMISSION = " can not live ,you should grant record permission ";

    /**
     * A server-side code; getErrorMsg gives it the same message as local code 107.
     */
    public static final String ERROR_CODE_NO_KWAI_LIVE_PERMISSION = "603"; //no live permission in kwai app
    public static final String ERROR_MSG_NO_KWAI_LIVE_PERMISSION = " you have no live permission in kwai app";

    public static final String ERROR_CODE_IS_TRYING_START_LIVE = "105";   // trying start live request
    public static final String ERROR_MSG_IS_TRYING_START_LIVE_PLEASE_TRY_LATER = "trying start live or have living";

    public static final String ERROR_CODE_NO_SET_LIVE_VIEW_OR_ANDROID_API_NOT_SUPPORT = "106";   // no live view set or android api not supported
    public static final String ERROR_MSG_NO_SET_LIVE_VIEW_OR_ANDROID_API_NOT_SUPPORT = "no set live view or android api not support";

    public static final String ERROR_CODE_NO_RECORD_PERMISSION = "107";   // no record permission
    public static final String ERROR_MSG_NO_RECORD_PERMISSION = " you have no record permission";

    public static final String ERROR_CODE_NO_OVERLAYS_PERMISSION = "108";   // no overlays permission
    public static final String ERROR_MSG_NO_OVERLAYS_PERMISSION = " you have no overlays permission";

    public static final String ERROR_CODE_NO_COVER_FILE = "109";   // no cover file
    public static final String ERROR_MSG_NO_COVER_FILE = " you have no file ";

    public static final String ERROR_CODE_USER_NOT_GRANT_OVERLAY_PERMISSION = "110"; //user not grant overlay permission
    public static final String ERROR_MSG_USER_NOT_GRANT_OVERLAY_PERMISSION = " can not live ,you should grant overlay permission ";

    public static final String ERROR_CODE_USER_CANCEL = "111"; //user cancel
    public static final String ERROR_MSG_USER_CANCEL = " user cancel ";


    /**
     * Declared out of numeric order. getErrorMsg groups it with 102 under the network message.
     */
    public static final String ERROR_CODE_NETWORK_REQUEST_FAIL = "103";           // http request timeout
    public static final String ERROR_MSG_NETWORK_TIME_OUT = "please check network, http request timeout";

    /**
     * These private constants are not referenced by name. getErrorMsg matches the same numbers as
     * integer literals.
     */
    private static final String ERROR_CODE_SERVER_COVER_ERROR = "619";
    private static final String ERROR_MSG_SERVER_COVER_ERROR = "cover error";

    private static final String ERROR_CODE_SERVER_TOO_FAST = "2";
    private static final String ERROR_MSG_SERVER_TOO_FAST = "too fast to start live";

    /**
     * Without a context set by init, it returns the default message at once. Otherwise it parses
     * the code as an int and looks it up. For example, "619" gives the cover string, while "500"
     * or "abc" gives the default.
     */
    public static String getErrorMsg(String errorCode) {
        Context context = GameLive.getInstance().getContext();
        if (context == null) return "直播异常";
        String message = "直播异常";
        // A null or non-numeric code makes parseInt throw. The empty catch keeps the default
        // message, and it does the same for any exception from UiUtil.getString.
        try {
            int errorCodeInt = Integer.parseInt(errorCode);

            // Local and server codes are grouped by the message a user should see. For example, 2
            // (server too fast) and 105 (already starting) share one string, as do 109 (no cover
            // file) and 619 (server cover error).
            switch (errorCodeInt) {

                case 101:
                case 614:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_account");
                    break;
                case 603:
                case 107:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_no_live_permission");
                    break;
                case 104:
                case 110:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_cancel_record");
                    break;
                case 108:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_no_live_overlay");
                    break;
                case 109:
                case 619:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_cover");
                    break;
                case 102:
                case 103:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_network");
                    break;
                case 2:
                case 105:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_server_too_fast");
                    break;
                case 106:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_server_device");
                    break;
                case 111:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_cancel_live");
                    break;
                case 601:
                case 602:
                    message = UiUtil.getString(GameLive.getInstance().getContext(), "live_tip_error_link_error");
                    break;
            }
        } catch (Exception e) {

        }
        return message;
    }
}
