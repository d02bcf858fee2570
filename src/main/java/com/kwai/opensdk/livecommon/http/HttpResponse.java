/*
 * Outcome of one call to a live service: the result code as text, the parsed data and the
 * server's message.
 */
package com.kwai.opensdk.livecommon.http;

public class HttpResponse<T> {

    private String code;
    private T data;
    private String errorMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
