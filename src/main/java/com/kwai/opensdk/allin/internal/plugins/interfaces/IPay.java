package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.model.PayModel;

import java.util.Map;

/**
 * A pay plugin listed in the plugin asset; AllInSDKClient.pay uses the first one that supports "pay".
 */
public interface IPay {
    void pay(PayModel payModel);

    boolean isMethodSupport(String method);

    Map<String, String> getExtraData();
}
