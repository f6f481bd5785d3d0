// Stand-in for the live viewer's API server (not reachable here): broadcasts, counts and viewers kept in memory, media from this machine.
package stubs.live;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves v1/broadcast/{id} (live info), .../subtitles.vtt (a replay's captions: its title), .../init-configurations (a new guest id each time), .../extras (viewer and
 * like counts, polling), .../playback, .../like, .../events/view, .../events/duration-time, .../session-io and
 * /media/{file} (files of the directory lcv.media.dir, by default src/test/resources/media).
 */
public final class LiveServer {
    /** A broadcast: a live (status STANDBY, ONAIR, END...) or a replay. */
    public static final class Broadcast {
        public final long id;
        public String title;
        public String status;
        public final boolean replay;
        public long likeCount;
        public long durationTime;
        public final Set<String> viewers = new HashSet<>();
        public Integer extraPollingInterval;

        Broadcast(long id, String title, String status, boolean replay) {
            this.id = id;
            this.title = title;
            this.status = status;
            this.replay = replay;
        }
    }

    private static final Pattern PATH = Pattern.compile("/v1/broadcast/(\\d+)(/[a-z/-]+)?");
    private final HttpServer server;
    public final Map<Long, Broadcast> broadcasts = new HashMap<>();
    /** Requests served, as "METHOD path". */
    public final java.util.List<String> requests = new java.util.ArrayList<>();

    public LiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Broadcast addBroadcast(long id, String title, String status, boolean replay) {
        Broadcast b = new Broadcast(id, title, status, replay);
        broadcasts.put(id, b);
        return b;
    }

    private String mediaUrl() {
        return getBaseUrl() + "media/tiny.mp4";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try {
            if (path.startsWith("/media/")) {
                String dir = System.getProperty("lcv.media.dir", "src/test/resources/media");
                java.nio.file.Path file = Paths.get(dir, path.substring("/media/".length()).replace("..", ""));
                if (Files.isRegularFile(file)) send(exchange, 200, Files.readAllBytes(file), "video/mp4");
                else send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            Matcher m = PATH.matcher(path.replaceFirst("/subtitles\\.vtt$", "/subtitles"));
            Broadcast b = m.matches() ? broadcasts.get(Long.parseLong(m.group(1))) : null;
            if (b != null && path.endsWith("/subtitles.vtt")) {
                send(exchange, 200, ("WEBVTT\n\n00:00.000 --> 00:01.000\n" + b.title + "\n").getBytes(StandardCharsets.UTF_8), "text/vtt");
                return;
            }
            if (b == null) {
                send(exchange, 404, "{\"message\":\"no broadcast\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject out = route(b, m.group(2) == null ? "" : m.group(2), q, body);
            send(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            send(exchange, 500, JSONObject.quote(String.valueOf(e)).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private JSONObject route(Broadcast b, String sub, Map<String, String> q, String body) throws Exception {
        switch (sub) {
            case "":
                return new JSONObject().put("id", b.id).put("title", b.title).put("status", b.status)
                        .put("playback", b.replay ? JSONObject.NULL : mediaUrl());
            case "/init-configurations":
                return new JSONObject().put("userData", new JSONObject().put("userId", "guest-" + UUID.randomUUID()));
            case "/extras":
                String viewer = q.get("statUniqueId");
                if (viewer != null && !viewer.isEmpty()) b.viewers.add(viewer);
                JSONObject extras = new JSONObject().put("viewerCount", b.viewers.size()).put("likeCount", b.likeCount)
                        .put("polling", !b.replay && ("ONAIR".equals(b.status) || "STANDBY".equals(b.status)));
                if (b.extraPollingInterval != null) extras.put("extraPollingInterval", b.extraPollingInterval);
                return extras;
            case "/playback":
                return new JSONObject().put("playBack", mediaUrl());
            case "/like":
                b.likeCount += new JSONObject(body).optLong("count", 1);
                return new JSONObject().put("count", b.likeCount);
            case "/events/duration-time":
                b.durationTime += Long.parseLong(q.getOrDefault("durationTime", "0"));
                return new JSONObject();
            case "/events/view":
                if (q.containsKey("statUniqueId")) b.viewers.add(q.get("statUniqueId"));
                return new JSONObject();
            case "/session-io":
                return new JSONObject().put("url", getBaseUrl() + "socket/" + b.id).put("sessionId", q.get("statUniqueId"));
            default:
                return new JSONObject();
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
