/*
 * Stand-in for the game service's live-room endpoints (gift panel and display list, comment,
 * like) and for the image CDN of gifts, avatars and stream frames. State: a gift catalogue, and
 * the comments and likes each live has received. A call without the game id and token headers, or
 * without an app id, is refused as the service refuses one that isn't logged in.
 */
package com.elvivo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import javax.imageio.ImageIO;

public class LiveRoomStandIn {
    /** One gift of the catalogue; only gifts on sale (status 1) are on the panel. */
    public static class GiftItem {
        public final int id;
        public final String name;
        public final int unitPrice;
        public final int status;

        public GiftItem(int id, String name, int unitPrice, int status) {
            this.id = id;
            this.name = name;
            this.unitPrice = unitPrice;
            this.status = status;
        }
    }

    /** The image CDN's placeholder host; the SDK's HTTP client sends it to this server. */
    public static final String CDN = "http://cdn.example";

    private final StandInServer http;
    public final List<GiftItem> gifts = new CopyOnWriteArrayList<>();
    /** Comments received, by live id. */
    public final Map<String, List<String>> comments = new ConcurrentHashMap<>();
    /** Likes received, by live id. */
    public final Map<String, Integer> likes = new ConcurrentHashMap<>();

    private LiveRoomStandIn(StandInServer http) {
        this.http = http;
    }

    public static LiveRoomStandIn install(StandInServer http) {
        LiveRoomStandIn room = new LiveRoomStandIn(http);
        http.route("/game/live/gifts/panel", request -> room.giftList(request, true));
        http.route("/game/live/gifts/display", request -> room.giftList(request, false));
        http.route("/game/live/comment", room::comment);
        http.route("/game/live/like", room::like);
        room.addGift(new GiftItem(1, "Rose", 1, 1));
        room.addGift(new GiftItem(2, "Rocket", 100, 1));
        room.addGift(new GiftItem(3, "Old hat", 5, 0));
        return room;
    }

    /** Adds a gift to the catalogue and serves its picture. */
    public void addGift(GiftItem gift) {
        gifts.add(gift);
        serveImage(giftPicPath(gift), 48, 48, new Color(255, 80 + gift.id * 40 % 160, 0));
    }

    /** Serves the frames of a live's streams and the author's avatar at the paths its play URLs name. */
    public void serveLive(String liveStreamId, String authorId, String... resolutionTypes) {
        for (String type : resolutionTypes) {
            serveImage("/live/" + liveStreamId + "_" + type + ".flv", 1280, 720, Color.DARK_GRAY);
        }
        serveImage("/head/" + authorId + ".png", 64, 64, new Color(70, 130, 180));
    }

    /** Serves a solid picture of the given size and colour as PNG at path. */
    public void serveImage(String path, int width, int height, Color color) {
        http.route(path, request -> {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(out.toByteArray()));
        });
    }

    private String giftPicPath(GiftItem gift) {
        return "/liveroom/gift/" + gift.id + ".png";
    }

    private MockResponse giftList(RecordedRequest request, boolean onSaleOnly) {
        HttpUrl url = request.getRequestUrl();
        if (isEmpty(url.queryParameter("app_id")) || isEmpty(url.queryParameter("live_id"))) {
            return answer(0, "app_id and live_id are required", null);
        }
        JsonArray data = new JsonArray();
        for (GiftItem gift : gifts) {
            if (onSaleOnly && gift.status != 1) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", gift.id);
            item.addProperty("name", gift.name);
            item.addProperty("unit_price", gift.unitPrice);
            item.addProperty("status", gift.status);
            item.addProperty("max_batch_size", 99);
            item.addProperty("can_combo", true);
            JsonArray pics = new JsonArray();
            pics.add(CDN + giftPicPath(gift));
            item.add("pic_url", pics);
            data.add(item);
        }
        return answer(1, "", data);
    }

    private MockResponse comment(RecordedRequest request) {
        String refusal = refusal(request);
        if (refusal != null) {
            return answer(0, refusal, null);
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        String liveId = body.has("live_id") ? body.get("live_id").getAsString() : "";
        String text = body.has("comment") ? body.get("comment").getAsString() : "";
        if (isEmpty(liveId) || isEmpty(text)) {
            return answer(0, "live_id and comment are required", null);
        }
        comments.computeIfAbsent(liveId, id -> new CopyOnWriteArrayList<>()).add(text);
        return answer(1, "ok", null);
    }

    private MockResponse like(RecordedRequest request) {
        String refusal = refusal(request);
        String liveId = request.getRequestUrl().queryParameter("live_id");
        if (refusal == null && isEmpty(liveId)) {
            refusal = "live_id is required";
        }
        if (refusal != null) {
            return answer(0, refusal, null);
        }
        likes.merge(liveId, 1, Integer::sum);
        return answer(1, "ok", null);
    }

    private static String refusal(RecordedRequest request) {
        if (isEmpty(request.getRequestUrl().queryParameter("app_id"))) {
            return "app_id is required";
        }
        if (isEmpty(request.getHeader("game_id")) || isEmpty(request.getHeader("game_token"))) {
            return "not logged in";
        }
        return null;
    }

    private static MockResponse answer(int result, String msg, JsonArray data) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return StandInServer.json(body.toString());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
