/*
 * Stand-in for the live play API (LivePlaySDK's /api/partner/live/* endpoints), which can't be
 * had here. Its lives are opened by the caller (startLive) and each has a room on the push-server
 * stand-in. startPlay, getPlayUrl and getNewProviderPlayUrl answer an author's live with its play
 * config (play URLs per resolution, the push server's host:port), 601 once it has ended and 2 for
 * an author with no live; getEndSummary sums the room up, stopPlay takes the viewer out of the
 * live's viewer count and race keeps each reported race. With race set, the play configs also ask
 * the SDK to race the push server first. Every answer is
 * {result, error_message, ...}.
 */
package com.elvivo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kuaishou.protobuf.livestream.nano.LiveStreamRace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LivePlayStandIn {
    private static final String[] RESOLUTIONS = {"standard", "high", "super"};

    /** One live of an author. */
    public static class Live {
        public final String authorId;
        public final String authorName;
        public final String liveStreamId;
        public final long startedAt = System.currentTimeMillis();
        public volatile long endedAt;
        /** Viewers whose play has started and not stopped. */
        public final AtomicInteger playing = new AtomicInteger();
        public final List<String> stopped = new CopyOnWriteArrayList<>();

        Live(String authorId, String authorName, String liveStreamId) {
            this.authorId = authorId;
            this.authorName = authorName;
            this.liveStreamId = liveStreamId;
        }
    }

    /** When set, play configs ask the SDK to race the push server before it connects. */
    public volatile boolean race;
    /** Each race reported, decoded. */
    public final List<LiveStreamRace> races = new CopyOnWriteArrayList<>();
    private final Map<String, Live> livesByAuthor = new ConcurrentHashMap<>();
    private final Map<String, Live> livesById = new ConcurrentHashMap<>();
    private final StandInServer http;
    private final PushServerStandIn push;
    private int nextId;

    private LivePlayStandIn(StandInServer http, PushServerStandIn push) {
        this.http = http;
        this.push = push;
    }

    /** Adds the live play API's routes to http; the lives' rooms live on push. */
    public static LivePlayStandIn install(StandInServer http, PushServerStandIn push) {
        LivePlayStandIn live = new LivePlayStandIn(http, push);
        http.route("/api/partner/live/startPlay", live::playConfig);
        http.route("/api/partner/live/getPlayUrl", live::playConfig);
        http.route("/api/partner/live/getNewProviderPlayUrl", live::playConfig);
        http.route("/api/partner/live/getEndSummary", live::endSummary);
        http.route("/api/partner/live/stopPlay", live::stopPlay);
        http.route("/api/partner/live/race", live::race);
        return live;
    }

    /** Starts a live of authorId and opens its room. */
    public synchronized Live startLive(String authorId, String authorName) {
        Live live = new Live(authorId, authorName, "ls" + (++nextId) + "_" + authorId);
        livesByAuthor.put(authorId, live);
        livesById.put(live.liveStreamId, live);
        push.openRoom(live.liveStreamId);
        return live;
    }

    /** Ends the live: its room closes (SCError 601) and play requests get 601. */
    public void endLive(Live live) {
        live.endedAt = System.currentTimeMillis();
        push.room(live.liveStreamId).close();
    }

    private MockResponse playConfig(RecordedRequest request) {
        String author = request.getRequestUrl().queryParameter("author");
        Live live = author == null ? null : livesByAuthor.get(author);
        if (live == null) {
            return error(2, "no live of " + author);
        }
        if (live.endedAt != 0) {
            return error(601, "live ended");
        }
        if (request.getPath().contains("/startPlay")) {
            live.playing.incrementAndGet();
        }
        JsonObject body = result();
        body.addProperty("liveStreamId", live.liveStreamId);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", live.authorId);
        user.addProperty("kwai_id", live.authorId);
        user.addProperty("user_name", live.authorName);
        user.addProperty("headurl", http.url() + "/head/" + live.authorId + ".png");
        body.add("user", user);
        PushServerStandIn.Room room = push.room(live.liveStreamId);
        body.addProperty("displayLikeCount", String.valueOf(room.likeCount));
        body.addProperty("displayWatchingCount", String.valueOf(live.playing.get()));
        JsonArray resolutions = new JsonArray();
        for (String type : RESOLUTIONS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.add("urls", urls(live, type));
            resolutions.add(entry);
        }
        body.add("multiResolutionPlayUrls", resolutions);
        body.add("playUrls", urls(live, RESOLUTIONS[0]));
        JsonArray hosts = new JsonArray();
        hosts.add(push.hostPort());
        body.add("socketHostPorts", hosts);
        if (race) {
            JsonObject round = new JsonObject();
            round.add("hostPorts", hosts);
            round.addProperty("timeout", 3000);
            JsonArray rounds = new JsonArray();
            rounds.add(round);
            JsonObject horseRace = new JsonObject();
            horseRace.add("rounds", rounds);
            body.add("horseRace", horseRace);
        }
        body.addProperty("locale", request.getRequestUrl().queryParameter("language"));
        body.addProperty("attach", live.liveStreamId + ":" + request.getRequestUrl().queryParameter("did"));
        return StandInServer.json(body.toString());
    }

    private JsonArray urls(Live live, String type) {
        JsonArray urls = new JsonArray();
        JsonObject url = new JsonObject();
        url.addProperty("cdn", "stand-in");
        url.addProperty("url", http.url() + "/live/" + live.liveStreamId + "_" + type + ".flv");
        urls.add(url);
        return urls;
    }

    private MockResponse endSummary(RecordedRequest request) {
        Live live = livesById.get(request.getRequestUrl().queryParameter("liveStreamId"));
        if (live == null) {
            return error(2, "no such live");
        }
        PushServerStandIn.Room room = push.room(live.liveStreamId);
        JsonObject body = result();
        body.addProperty("endReason", live.endedAt != 0 ? "live ended" : "live on");
        synchronized (room) {
            body.addProperty("displayWatchingUserCount", String.valueOf(room.everWatching.size()));
        }
        body.addProperty("displayLikeUserCount", String.valueOf(room.likeCount));
        long end = live.endedAt != 0 ? live.endedAt : System.currentTimeMillis();
        body.addProperty("liveDuration", end - live.startedAt);
        return StandInServer.json(body.toString());
    }

    private MockResponse stopPlay(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Live live = livesById.get(url.queryParameter("liveStreamId"));
        if (live == null) {
            return error(2, "no such live");
        }
        live.playing.decrementAndGet();
        live.stopped.add(url.queryParameter("did"));
        return StandInServer.json(result().toString());
    }

    private MockResponse race(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        byte[] log = Base64.getDecoder().decode(url.queryParameter("log"));
        if ("gzip".equals(url.queryParameter("encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(log))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                log = out.toByteArray();
            }
        }
        races.add(LiveStreamRace.parseFrom(log));
        return StandInServer.json(result().toString());
    }

    private static JsonObject result() {
        JsonObject body = new JsonObject();
        body.addProperty("result", 1);
        body.addProperty("error_message", "");
        return body;
    }

    private static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("result", code);
        body.addProperty("error_message", message);
        return StandInServer.json(new Gson().toJson(body));
    }
}
