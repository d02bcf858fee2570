/*
 * Payment plugin that advertises one method, "pay", and forwards each pay request to KwaiSDK.
 */
package com.kwai.sdk;

import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;

import java.util.Map;

/**
 * 支付
 */

public class KwaiPay implements IPay {
    /**
     * Names checked by isMethodSupport. Matching is exact and case-sensitive.
     */
    public static String[] sMethods = new String[] {
            "pay"
    };

    private static final String TAG = "KwaiPay";
    @Override
    public void pay(PayModel payModel) {
        Flog.d("PAY","快手SDK支付");
        KwaiSDK.pay(payModel);
    }

    @Override
    public boolean isMethodSupport(String method) {
        for (String m : sMethods) {
            if (m.equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, String> getExtraData() {
        // No extra data is supplied, so callers receive null, not an empty map.
        return null;
    }
}
