/*
 * Holds the codes and messages that `LiveRoomApi.enter` passes to `onEnterRoomError`. The codes
 * are decimal strings from "100" to "106", and each code is paired with the message declared under
 * it.
 */
package com.kwai.opensdk.liveroom;

/**
 * 进房错误的状态码
 */
public class LiveRoomErrorCode {
    public static final String ERROR_CODE_NOT_INIT_SDK = "100";
    public static final String ERROR_MSG_NOT_INIT_SDK = "not init sdk,please init sdk first step";

    public static final String ERROR_CODE_NO_ACCOUNT_INFO = "101";
    public static final String ERROR_MSG_NO_ACCOUNT_INFO = "you should request live permission,and set live info to sdk";

    public static final String ERROR_CODE_NO_NETWORK = "102";
    public static final String ERROR_MSG_NO_NETWORK = "please check network";

    public static final String ERROR_CODE_NETWORK_REQUEST_FAIL = "103";
    /**
     * This message goes with code 103, even though its name speaks of a timeout.
     */
    public static final String ERROR_MSG_NETWORK_TIME_OUT = "please check network, http request timeout"; //网络超时

    public static final String ERROR_CODE_CONNECT_ERROR = "104";
    /**
     * Contains a `%s` placeholder, so callers must format it before showing it.
     */
    public static final String ERROR_MSG_CONNECT_ERROR = "connect error , %s";

    public static final String ERROR_CODE_ENTER_ROOM_CANCEL_PARAM_INVALID = "105";
    public static final String ERROR_MSG_ENTER_ROOM_CANCEL_PARAM_INVALID = " enter room cancel,param invalid";

    public static final String ERROR_CODE_ACTIVITY_IS_FINISHING = "106";
    public static final String ERROR_MSG_ACTIVITY_IS_FINISHING = "enter room cacnel, activity is finishing";
}
