package com.kwai.opensdk.login.request;

import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.api.BindResponseFactory;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginCallback;
import com.kwai.opensdk.login.LoginHandler;

import java.util.UUID;

/**
 * A login without the platform account: VISITOR (null means the same) asks the server for the
 * device's visitor account; STAND_ALONE makes a local account that never leaves the device. Runs
 * on the caller's (worker) thread.
 */
public class LocalLoginRequest {
    private final KwaiLoginType type;

    public LocalLoginRequest(KwaiLoginType type) {
        this.type = type == null ? KwaiLoginType.VISITOR : type;
    }

    public void execute(LoginHandler callback) {
        if (type == KwaiLoginType.STAND_ALONE) {
            String deviceId = SdkStorage.getDeviceId(KwaiAPIFactory.getContext());
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                SdkStorage.saveDeviceId(KwaiAPIFactory.getContext(), deviceId);
            }
            LoginCallback result = new LoginCallback();
            result.setCode(1);
            result.setGameToken(new GameToken("local_" + deviceId, UUID.randomUUID().toString(), "", false, true));
            result.setCallMethod("kwai.standalone.login");
            callback.setLoginListener(result);
            return;
        }
        callback.setLoginListener(BindResponseFactory.loginByVisitor(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(),
                SdkStorage.getDeviceId(KwaiAPIFactory.getContext())));
    }
}
