/*
 * Stand-in for the all-in SDK's vendor services, as routes on StandInServer: the channel's pay
 * service (a billing service, not rebuilt: it records each order and answers it unpaid; only a
 * test may make it answer paid, by overriding paid), the social id mapping (game id -> open id),
 * the feedback service's new-reply check (unread replies per user) and the player-data report
 * upload. Answers come from the request and this state.
 */
package com.elvivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AllInStandIn {
    private static final String[] ORDER_FIELDS = {"app_id", "order_id", "product_id", "product_name", "price", "sign"};

    /** Orders placed, each as the form it came with plus its pay_order_id. */
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    /** Game id -> open id of the users the platform knows. */
    public final Map<String, String> openIds = new ConcurrentHashMap<>();
    /** Unread feedback replies, by game id. */
    public final Map<String, Integer> unreadReplies = new ConcurrentHashMap<>();
    /** Reports uploaded, as JSON objects. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    public static AllInStandIn install(StandInServer http) {
        return new AllInStandIn().on(http);
    }

    public AllInStandIn on(StandInServer http) {
        http.route("/allin/pay/order", this::order);
        http.route("/allin/social/transformGameIds", this::transformGameIds);
        http.route("/allin/feedback/replies", this::replies);
        http.route("/allin/report", this::report);
        return this;
    }

    /** Whether the player paid the order: never here. */
    protected boolean paid(Map<String, String> order) {
        return false;
    }

    /** The support staff answer a user's feedback. */
    public void reply(String gameId) {
        unreadReplies.merge(gameId, 1, Integer::sum);
    }

    private MockResponse order(RecordedRequest request) {
        Map<String, String> order = form(request.getBody().readUtf8());
        for (String field : ORDER_FIELDS) {
            if (isEmpty(order.get(field))) {
                return error(2, "missing " + field);
            }
        }
        order.put("pay_order_id", "P" + nextOrder.getAndIncrement());
        orders.add(order);
        JsonObject answer = ok();
        answer.addProperty("pay_order_id", order.get("pay_order_id"));
        answer.addProperty("order_id", order.get("order_id"));
        answer.addProperty("status", paid(order) ? "PAID" : "UNPAID");
        return StandInServer.json(answer.toString());
    }

    private MockResponse transformGameIds(RecordedRequest request) {
        Map<String, String> form = form(request.getBody().readUtf8());
        if (isEmpty(form.get("app_id"))) {
            return error(3, "no app id");
        }
        JsonArray ids;
        try {
            ids = JsonParser.parseString(form.get("game_ids")).getAsJsonArray();
        } catch (RuntimeException e) {
            return error(2, "game_ids is not a list");
        }
        JsonObject data = new JsonObject();
        for (JsonElement id : ids) {
            String openId = openIds.get(id.getAsString());
            if (openId != null) {
                data.addProperty(id.getAsString(), openId);
            }
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return StandInServer.json(answer.toString());
    }

    private MockResponse replies(RecordedRequest request) {
        String gameId = request.getRequestUrl().queryParameter("game_id");
        if (isEmpty(gameId)) {
            return error(3, "not logged in");
        }
        JsonObject answer = ok();
        answer.addProperty("has_new_reply", unreadReplies.getOrDefault(gameId, 0) > 0);
        return StandInServer.json(answer.toString());
    }

    private MockResponse report(RecordedRequest request) {
        JsonObject report = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        if (!report.has("type") || !report.has("params")) {
            return error(2, "no type or params");
        }
        reports.add(report);
        return StandInServer.json(ok().toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        return answer;
    }

    private static MockResponse error(int result, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("error_msg", msg);
        return StandInServer.json(answer.toString());
    }
}
