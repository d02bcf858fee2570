/*
 * An answer of the platform's app to an open-API request: the request's session id and the app's
 * result code (0 is success) with its message.
 */
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    public String sessionId;
    public int errorCode;
    public String errorMsg;
}
