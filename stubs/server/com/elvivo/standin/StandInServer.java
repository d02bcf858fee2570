/*
 * Stand-in for the vendor's HTTP servers (account, pay, social, feedback, live, gift, log upload),
 * which can't be had here. It binds 127.0.0.1 on a free port; each module's routes answer from the
 * request and the module's own small state, never with canned bodies. start() also sets the
 * "kwai.server" setting, which points the SDK's *.example hosts at this server.
 */
package com.elvivo.standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer extends Dispatcher {
    /** Answers one request on a path. */
    public interface Route {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public StandInServer() {
        server.setDispatcher(this);
    }

    /** Answers requests whose path (without the query) is path. */
    public StandInServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public StandInServer start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("kwai.server", url());
        return this;
    }

    /** scheme://host:port of this server, with no trailing slash. */
    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    public void stop() throws IOException {
        System.clearProperty("kwai.server");
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath();
        Route route = routes.get(path);
        if (route == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"result\":404,\"error_msg\":\"no route " + path + "\"}");
        }
        try {
            return route.answer(request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody("{\"result\":500,\"error_msg\":\"" + e + "\"}");
        }
    }

    /** A 200 answer with a JSON body. */
    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
