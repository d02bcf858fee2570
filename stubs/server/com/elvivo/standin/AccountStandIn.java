/*
 * Stand-in for the platform's account server (code login, refresh-token login, visitor login, bind,
 * live credentials, real-name check, anti-addiction heartbeat), which can't be had here. Its answers are worked out from the request and its
 * own small state: the platform accounts (by phone), the game accounts, the tokens it issued.
 * issueCode(phone) plays the user's part on the platform's H5 login page: it hands out the one-use
 * auth code that page would send back.
 */
package com.elvivo.standin;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AccountStandIn {
    /** A game account. */
    public static class Account {
        public final String gameId;
        public volatile String phone;
        public volatile boolean tourist;
        public volatile boolean certified;
        public volatile boolean minor;
        /** Play time counted by front heartbeats. */
        public volatile long playedMs;
        /** The type of each heartbeat received ("" when the timer gave none). */
        public final java.util.List<String> heartbeats = new java.util.concurrent.CopyOnWriteArrayList<>();

        Account(String gameId, String phone, boolean tourist) {
            this.gameId = gameId;
            this.phone = phone;
            this.tourist = tourist;
        }
    }

    public static final int TOKEN_EXPIRED = 109;
    public static final int BAD_PARAM = 400;
    public static final int THIS_ACCOUNT_HAS_BIND = 120;
    public static final int PHONE_HAS_OTHER_ACCOUNT = 121;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The time between heartbeats the server asks for. */
    public volatile long heartbeatIntervalMs = 300000;
    /** The play a minor or an account without a real name may have. */
    public volatile long playLimitMs = 90 * 60 * 1000;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> gameIdByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> gameIdByDevice = new ConcurrentHashMap<>();
    private final Map<String, String> gameIdByToken = new ConcurrentHashMap<>();
    private final Map<String, String> gameIdByRefreshToken = new ConcurrentHashMap<>();
    private int nextId = 1000;

    public static AccountStandIn install(StandInServer server) {
        AccountStandIn s = new AccountStandIn();
        server.route("/game/login/code", s::loginByCode)
                .route("/game/login/token", s::loginByToken)
                .route("/game/login/visitor", s::loginByVisitor)
                .route("/game/bind", s::bind)
                .route("/game/live/auth", s::liveAuth)
                .route("/game/certification/check", s::certification)
                .route("/game/certification/certify", s::certification)
                .route("/game/heartbeat", s::heartbeat);
        return s;
    }

    /** The code the platform's H5 login page returns once the user with this phone has logged in there. */
    public String issueCode(String phone) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, phone);
        return code;
    }

    /** The game account of a game token this server issued, or null. */
    public Account accountOfToken(String gameToken) {
        String gameId = gameToken == null ? null : gameIdByToken.get(gameToken);
        return gameId == null ? null : accounts.get(gameId);
    }

    private synchronized Account newAccount(String phone, boolean tourist) {
        Account a = new Account(String.valueOf(nextId++), phone, tourist);
        accounts.put(a.gameId, a);
        return a;
    }

    static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> map = new HashMap<>();
        String body = request.getBody().readUtf8();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static MockResponse error(int code, String msg) {
        return StandInServer.json("{\"result\":" + code + ",\"error_msg\":\"" + msg + "\"}");
    }

    private static String sign(String... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, md.digest()));
    }

    /** A new game token and refresh token for the account. */
    private MockResponse issue(Account a, String appId) throws Exception {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        gameIdByToken.put(token, a.gameId);
        gameIdByRefreshToken.put(refresh, a.gameId);
        return StandInServer.json("{\"result\":1,\"game_id\":\"" + a.gameId + "\",\"game_token\":\"" + token
                + "\",\"token_sign\":\"" + sign(a.gameId, token, appId) + "\",\"refresh_token\":\"" + refresh
                + "\",\"tourist\":" + a.tourist + ",\"open_id\":\"" + (a.phone == null ? "" : sign(a.phone, appId).substring(0, 16))
                + "\",\"open_service_token\":\"" + UUID.randomUUID() + "\"}");
    }

    private MockResponse loginByCode(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        String phone = p.get("code") == null ? null : codes.remove(p.get("code"));
        if (phone == null) {
            return error(BAD_PARAM, "invalid code");
        }
        String gameId = gameIdByPhone.get(phone);
        Account a = gameId == null ? newAccount(phone, false) : accounts.get(gameId);
        gameIdByPhone.put(phone, a.gameId);
        return issue(a, p.get("app_id"));
    }

    private MockResponse loginByToken(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        String gameId = p.get("refresh_token") == null ? null : gameIdByRefreshToken.get(p.get("refresh_token"));
        if (gameId == null || !gameId.equals(p.get("game_id"))) {
            return error(TOKEN_EXPIRED, "refresh token expired");
        }
        String token = UUID.randomUUID().toString();
        gameIdByToken.put(token, gameId);
        return StandInServer.json("{\"result\":1,\"game_token\":\"" + token + "\",\"token_sign\":\""
                + sign(gameId, token, p.get("app_id")) + "\"}");
    }

    private MockResponse loginByVisitor(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        String device = p.get("device_id");
        if (device == null) {
            return error(BAD_PARAM, "no device id");
        }
        String gameId = gameIdByDevice.get(device);
        Account a = gameId == null ? newAccount(null, true) : accounts.get(gameId);
        gameIdByDevice.put(device, a.gameId);
        return issue(a, p.get("app_id"));
    }

    private MockResponse bind(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        Account a = accountOfToken(p.get("game_token"));
        if (a == null || !a.gameId.equals(p.get("game_id"))) {
            return error(TOKEN_EXPIRED, "game token expired");
        }
        String phone = p.get("code") == null ? null : codes.remove(p.get("code"));
        if (phone == null) {
            return error(BAD_PARAM, "invalid code");
        }
        if (!a.tourist) {
            return error(THIS_ACCOUNT_HAS_BIND, "account already bound");
        }
        if (gameIdByPhone.containsKey(phone)) {
            return error(PHONE_HAS_OTHER_ACCOUNT, "phone bound to another account");
        }
        gameIdByPhone.put(phone, a.gameId);
        a.phone = phone;
        a.tourist = false;
        return StandInServer.json("{\"result\":1,\"certification\":{\"certified\":" + a.certified + ",\"minor\":" + a.minor + "}}");
    }

    private MockResponse liveAuth(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        Account a = accountOfToken(p.get("game_token"));
        if (a == null || !a.gameId.equals(p.get("game_id"))) {
            return error(TOKEN_EXPIRED, "game token expired");
        }
        return StandInServer.json("{\"result\":1,\"user_id\":\"" + a.gameId + "\",\"ssecurity\":\"" + sign("ssecurity", a.gameId).substring(0, 24)
                + "\",\"service_token\":\"" + UUID.randomUUID() + "\",\"user_icon\":\"\",\"user_name\":\"player" + a.gameId + "\"}");
    }

    private MockResponse certification(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        Account a = accountOfToken(p.get("game_token"));
        if (a == null || !a.gameId.equals(p.get("game_id"))) {
            return error(TOKEN_EXPIRED, "game token expired");
        }
        return StandInServer.json("{\"result\":1,\"certified\":" + a.certified + ",\"minor\":" + a.minor + "}");
    }

    /** Counts a front heartbeat as one interval of play; past the limit a minor or unnamed account must stop. */
    private MockResponse heartbeat(RecordedRequest request) throws Exception {
        Map<String, String> p = form(request);
        Account a = accountOfToken(p.get("game_token"));
        if (a == null || !a.gameId.equals(p.get("game_id"))) {
            return error(TOKEN_EXPIRED, "game token expired");
        }
        String type = p.containsKey("type") ? p.get("type") : "";
        a.heartbeats.add(type);
        if (!"FOR_BACKEND".equals(type)) {
            a.playedMs += heartbeatIntervalMs;
        }
        boolean stop = (a.minor || !a.certified) && a.playedMs >= playLimitMs;
        return StandInServer.json("{\"result\":1,\"interval\":" + heartbeatIntervalMs + ",\"normal\":" + !stop
                + ",\"status\":" + (stop ? 1 : 0) + ",\"message\":\"" + (stop ? "played " + a.playedMs / 60000 + " min, the limit is reached" : "")
                + "\",\"can_close\":false,\"anonymous\":" + a.tourist + "}");
    }
}
