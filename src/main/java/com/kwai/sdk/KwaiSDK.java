/*
 * The Kwai channel's side of the all-in SDK: places the game's orders with the channel's pay
 * service and reports each outcome to the all-in facade (AllInServer), which holds the game's pay
 * listener.
 */
package com.kwai.sdk;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class KwaiSDK {
    /** The pay service's order endpoint (placeholder host). */
    static final String PAY_ORDER_URL = "https://pay.example/allin/pay/order";
    /** The order could not be placed: no answer from the pay service. */
    public static final int PAY_ERROR_NETWORK = 2001;
    /** The order was placed but not paid. */
    public static final int PAY_ERROR_UNPAID = 2002;

    private KwaiSDK() {
    }

    /** Places the order off the main thread; the game's pay listener gets finish or onError. */
    public static void pay(final PayModel model) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                placeOrder(model);
            }
        });
    }

    private static void placeOrder(PayModel model) {
        Map<String, String> form = new HashMap<>();
        form.put("app_id", model.getAppID());
        form.put("game_id", AllInSDKClient.getGameId());
        form.put("game_token", AllInSDKClient.getGameToken());
        form.put("role_id", model.getRoleId());
        form.put("role_level", model.getRoleLevel());
        form.put("role_name", model.getRoleName());
        form.put("server_id", model.getServerId());
        form.put("server_name", model.getServerName());
        form.put("notify_url", model.getPayNotifyUrl());
        form.put("currency_type", model.getCoinName());
        form.put("user_ip", model.getUserIp());
        form.put("channel_id", model.getChannel());
        form.put("extension", model.getExtension());
        form.put("order_id", model.getOrderId());
        form.put("product_id", model.getProductId());
        form.put("product_name", model.getProductName());
        form.put("product_desc", model.getProductDesc());
        form.put("price", String.valueOf(model.getPrice()));
        form.put("sign", model.getSign());
        String body = OkHttpManager.HttpProxyImpl.postFrom(PAY_ORDER_URL, null, form);
        AllInServer server = AllInServer.getInstance();
        if (body == null) {
            server.onPayError(PAY_ERROR_NETWORK, "pay service unreachable");
            return;
        }
        try {
            JSONObject answer = new JSONObject(body);
            int result = answer.optInt("result");
            if (result != 1) {
                server.onPayError(result, answer.optString("error_msg"));
            } else if ("PAID".equals(answer.optString("status"))) {
                server.onPayFinish(new PayResultModel(model));
            } else {
                server.onPayError(PAY_ERROR_UNPAID, "order " + answer.optString("pay_order_id") + " not paid");
            }
        } catch (Exception e) {
            Flog.e("KwaiSDK", "pay answer: " + e);
            server.onPayError(PAY_ERROR_NETWORK, "bad pay answer");
        }
    }
}
