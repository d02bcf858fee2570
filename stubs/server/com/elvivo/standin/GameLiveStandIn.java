/*
 * Stand-in for the game-live API of the live server and its log collector, which can't be had
 * here. The anchor is known by the service token cookie ("kuaishou.open.live_st"). pushType hands
 * out a new live stream id and the push mode (pushMode: CDN or ORIGIN); startPush/startPushOrigin
 * start that live (the cover must come along), open its room on the push-server stand-in and
 * answer its push config; restartPush and changeProvider give a new push address, stopPush ends
 * the live (its room takes no new entries), giftList answers the gift catalog (images served
 * under /gift/), watchingCount counts the room's viewers, and /rest/n/log/collect keeps each
 * batch of client log reports. A token in noLivePermission is refused with 603; while
 * collectorDown is set the collector answers 500. Answers are {"result": 1, "data": {...}} or
 * {"result": code, "error_msg": "..."}.
 */
package com.elvivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kuaishou.client.log.packages.nano.ClientLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GameLiveStandIn {
    private static final String[][] GIFTS = {{"1", "Rose", "ff1744"}, {"2", "Rocket", "2979ff"}, {"3", "Crown", "ffd600"}};

    /** One live of an anchor. */
    public static class Live {
        public final String token;
        public final String liveStreamId;
        public final String pushMode;
        public volatile int gameId;
        public volatile boolean landscape;
        public volatile long coverBytes;
        public volatile boolean started;
        public volatile boolean stopped;
        public volatile int pushAddresses;

        Live(String token, String liveStreamId, String pushMode) {
            this.token = token;
            this.liveStreamId = liveStreamId;
            this.pushMode = pushMode;
        }
    }

    /** Push mode handed out by pushType. */
    public volatile String pushMode = "CDN";
    /** Tokens of anchors without live permission. */
    public final Set<String> noLivePermission = ConcurrentHashMap.newKeySet();
    /** While set, the log collector fails. */
    public volatile boolean collectorDown;
    /** Each batch the log collector took. */
    public final List<ClientLog.BatchReportEvent> logBatches = new CopyOnWriteArrayList<>();
    public final Map<String, Live> lives = new ConcurrentHashMap<>();
    private final StandInServer http;
    private final PushServerStandIn push;
    private int nextId;

    private GameLiveStandIn(StandInServer http, PushServerStandIn push) {
        this.http = http;
        this.push = push;
    }

    public static GameLiveStandIn install(StandInServer http, PushServerStandIn push) {
        GameLiveStandIn live = new GameLiveStandIn(http, push);
        http.route("/rest/n/live/game/pushType", live::pushType);
        http.route("/rest/n/live/game/startPush", live::startPush);
        http.route("/rest/n/live/game/startPushOrigin", live::startPush);
        http.route("/rest/n/live/game/restartPush", live::restartPush);
        http.route("/rest/n/live/game/changeProvider", live::changeProvider);
        http.route("/rest/n/live/game/stopPush", live::stopPush);
        http.route("/rest/n/live/game/giftList", live::giftList);
        http.route("/rest/n/live/game/watchingCount", live::watchingCount);
        http.route("/rest/n/log/collect", live::collect);
        for (String[] gift : GIFTS) {
            http.route("/gift/" + gift[0] + ".png", request -> image(gift[2]));
        }
        return live;
    }

    /** The live the anchor of this token started last, or null. */
    public Live liveOf(String token) {
        Live last = null;
        for (Live live : lives.values()) {
            if (live.token.equals(token) && live.started && (last == null || live.liveStreamId.compareTo(last.liveStreamId) > 0)) {
                last = live;
            }
        }
        return last;
    }

    private static String token(RecordedRequest request) {
        String cookie = request.getHeader("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("kuaishou.open.live_st") && !kv[1].isEmpty() && !kv[1].equals("null")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** Form fields of a urlencoded or multipart body, and the query. */
    private static Map<String, String> fields(RecordedRequest request, Map<String, Long> files) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            fields.put(name, request.getRequestUrl().queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        String body = request.getBody().clone().readUtf8();
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, part.length() - 2);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name, (long) value.length());
                } else {
                    fields.put(name, value);
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private synchronized MockResponse pushType(RecordedRequest request) {
        String token = token(request);
        if (token == null) {
            return error(601, "not logged in");
        }
        Live live = new Live(token, "gl" + (++nextId), pushMode);
        lives.put(live.liveStreamId, live);
        JsonObject data = new JsonObject();
        data.addProperty("type", live.pushMode);
        data.addProperty("liveStreamId", live.liveStreamId);
        data.addProperty("hostName", "ORIGIN".equals(live.pushMode) ? "idc-standin" : "");
        data.addProperty("prePushAttach", "ORIGIN".equals(live.pushMode) ? "attach-" + live.liveStreamId : "");
        return ok(data);
    }

    private MockResponse startPush(RecordedRequest request) {
        String token = token(request);
        if (token == null) {
            return error(601, "not logged in");
        }
        if (noLivePermission.contains(token)) {
            return error(603, "no live permission");
        }
        Map<String, Long> files = new ConcurrentHashMap<>();
        Map<String, String> fields = fields(request, files);
        if (!files.containsKey("cover")) {
            return error(619, "cover missing");
        }
        Live live = null;
        String id = fields.get("liveStreamId");
        if (id != null) {
            live = lives.get(id);
            if (live == null || !live.token.equals(token) || !("attach-" + id).equals(fields.get("prePushAttach"))) {
                return error(2, "unknown live " + id);
            }
        } else {
            for (Live candidate : lives.values()) {
                if (candidate.token.equals(token) && !candidate.started && (live == null || candidate.liveStreamId.compareTo(live.liveStreamId) > 0)) {
                    live = candidate;
                }
            }
            if (live == null) {
                return error(2, "ask for the push type first");
            }
        }
        live.gameId = Integer.parseInt(fields.getOrDefault("gameId", "0"));
        live.landscape = Boolean.parseBoolean(fields.get("isLandscape"));
        live.coverBytes = files.get("cover");
        live.started = true;
        push.openRoom(live.liveStreamId);
        JsonObject data = pushConfig(live);
        data.addProperty("fps", 30);
        data.addProperty("initVideoBitrate", 1200);
        data.addProperty("minVideoBitrate", 400);
        data.addProperty("maxVideoBitrate", 2000);
        data.addProperty("locale", "en");
        return ok(data);
    }

    private JsonObject pushConfig(Live live) {
        live.pushAddresses++;
        JsonObject data = new JsonObject();
        data.addProperty("liveStreamId", live.liveStreamId);
        data.addProperty("pushRtmpUrl", pushUrl(live));
        JsonArray hosts = new JsonArray();
        hosts.add("push.live.example");
        data.add("hosts", hosts);
        JsonArray socket = new JsonArray();
        socket.add(push.hostPort());
        data.add("socketHostPorts", socket);
        return data;
    }

    private static String pushUrl(Live live) {
        return "rtmp://push.live.example/live/" + live.liveStreamId + "?n=" + live.pushAddresses;
    }

    /** The caller's live named by the liveStreamId field, if it is running. */
    private Live running(RecordedRequest request) {
        String id = fields(request, new ConcurrentHashMap<>()).get("liveStreamId");
        Live live = id == null ? null : lives.get(id);
        String token = token(request);
        return live != null && live.started && !live.stopped && live.token.equals(token) ? live : null;
    }

    private MockResponse restartPush(RecordedRequest request) {
        Live live = running(request);
        return live == null ? error(601, "live not running") : ok(pushConfig(live));
    }

    private MockResponse changeProvider(RecordedRequest request) {
        Live live = running(request);
        if (live == null) {
            return error(601, "live not running");
        }
        live.pushAddresses++;
        JsonObject data = new JsonObject();
        data.addProperty("url", pushUrl(live));
        return ok(data);
    }

    private MockResponse stopPush(RecordedRequest request) {
        Live live = running(request);
        if (live == null) {
            return error(601, "live not running");
        }
        live.stopped = true;
        PushServerStandIn.Room room = push.room(live.liveStreamId);
        if (room != null) {
            room.open = false;
        }
        return ok(new JsonObject());
    }

    private MockResponse giftList(RecordedRequest request) {
        if (lives.get(String.valueOf(request.getRequestUrl().queryParameter("liveStreamId"))) == null) {
            return error(2, "unknown live");
        }
        JsonArray items = new JsonArray();
        for (String[] gift : GIFTS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(gift[0]));
            item.addProperty("name", gift[1]);
            JsonArray urls = new JsonArray();
            JsonObject url = new JsonObject();
            url.addProperty("cdn", "stand-in");
            url.addProperty("url", http.url() + "/gift/" + gift[0] + ".png");
            urls.add(url);
            item.add("imageUrl", urls);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return ok(data);
    }

    private MockResponse watchingCount(RecordedRequest request) {
        Live live = lives.get(String.valueOf(request.getRequestUrl().queryParameter("liveStreamId")));
        PushServerStandIn.Room room = live == null ? null : push.room(live.liveStreamId);
        if (room == null) {
            return error(2, "unknown live");
        }
        JsonObject data = new JsonObject();
        data.addProperty("watchingCount", room.watchingCount());
        return ok(data);
    }

    private MockResponse collect(RecordedRequest request) throws Exception {
        if (collectorDown) {
            return new MockResponse().setResponseCode(500).setBody("{\"result\":500,\"error_msg\":\"collector down\"}");
        }
        ClientLog.BatchReportEvent batch = ClientLog.BatchReportEvent.parseFrom(request.getBody().readByteArray());
        logBatches.add(batch);
        JsonObject body = new JsonObject();
        body.addProperty("result", 1);
        body.addProperty("count", batch.event.length);
        return StandInServer.json(body.toString());
    }

    private static MockResponse image(String rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, Integer.parseInt(rgb, 16));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    private static MockResponse ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("result", 1);
        body.add("data", data);
        return StandInServer.json(body.toString());
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("result", code);
        body.addProperty("error_msg", message);
        return StandInServer.json(body.toString());
    }
}
