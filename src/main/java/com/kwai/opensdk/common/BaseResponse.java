/*
 * Carries the outcome of an SDK command. restoreFromBundle fills the command, error code and
 * message from a Bundle's kwai_ keys. reportEvent forwards the command and code, but not the
 * message, to the host's statistics.
 */
package com.kwai.opensdk.common;

import android.os.Bundle;

import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;

import java.util.HashMap;
import java.util.Map;

/** A result the SDK hands on in an intent: command, error code (1 = success) and message. */
public class BaseResponse {
    private String command;
    private int errorCode;
    private String errorMsg;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void restoreFromBundle(Bundle bundle) {
        // getInt gives 0 for a missing key, so a bundle without a code reads as not successful
        // (success is 1).
        errorCode = bundle.getInt("kwai_response_error_code");
        errorMsg = bundle.getString("kwai_response_error_msg");
        command = bundle.getString("kwai_command");
    }

    public void reportEvent(String action) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null command into the text "null" rather than leaving the key
        // without a value.
        params.put("command", String.valueOf(command));
        params.put("error_code", String.valueOf(errorCode));
        // Nothing is reported until the host listener is set in GlobalConfigManager.
        GlobalConfigManager.reportEvent(action, params);
    }
}
