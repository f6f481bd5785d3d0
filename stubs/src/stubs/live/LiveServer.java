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
 * Serves v1/broadcast/{id} (live info), .../init-configurations (a new guest id each time), .../extras (viewer and
 * like counts, polling), .../playback, .../like, .../events/view, .../events/duration-time, .../session-io and
 * /media/{file} (files of the directory lcv.media.dir, by default src/test/resources/media), and the player's live-cloud
 * livecloud/lives/v2/{id}/play-info, .../polling-status and .../playlist.m3u8, and the VOD play API vod/play/v2.0/{videoId}
 * with the MPD vod/{videoId}/manifest.mpd.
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
        /** Live-cloud traffic control sent with polling-status. */
        public String playableStatus = "PLAYABLE";
        public long trafficThrottling = -1;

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
        server.createContext("/analytics/", this::analytics);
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
            Matcher lc = LIVECLOUD.matcher(path);
            if (lc.matches() && broadcasts.containsKey(Long.parseLong(lc.group(1)))) {
                liveCloud(exchange, broadcasts.get(Long.parseLong(lc.group(1))), lc.group(2));
                return;
            }
            Matcher vod = VOD.matcher(path);
            if (vod.matches()) {
                vod(exchange, vod.group(1), vod.group(2) != null);
                return;
            }
            Matcher m = PATH.matcher(path);
            Broadcast b = m.matches() ? broadcasts.get(Long.parseLong(m.group(1))) : null;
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
                        .put("polling", !b.replay && "ONAIR".equals(b.status));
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

    private static final Pattern LIVECLOUD = Pattern.compile("/livecloud/lives/v2/(\\d+)/(polling-status|play-info|playlist.m3u8)");

    /** Live-cloud playback API of a broadcast: its play info (HLS of the tiny media), polling status and live playlist. */
    private void liveCloud(HttpExchange exchange, Broadcast b, String what) throws Exception {
        String base = getBaseUrl() + "livecloud/lives/v2/" + b.id + "/";
        String status = "ONAIR".equals(b.status) ? "STARTED" : "END".equals(b.status) ? "ENDED" : "STANDBY".equals(b.status) ? "BOOKED" : "STOPPED";
        if (what.equals("playlist.m3u8")) {
            // three 1 s segments of the tiny media; ended when the broadcast is not on air
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) list.append(i > 0 ? "#EXT-X-DISCONTINUITY\n" : "").append("#EXTINF:1.0,\n").append(getBaseUrl()).append("media/tiny.ts\n");
            if (!status.equals("STARTED")) list.append("#EXT-X-ENDLIST\n");
            send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
            return;
        }
        JSONObject out = what.equals("polling-status")
                ? new JSONObject().put("status", status).put("playableStatus", b.playableStatus).put("trafficThrottling", b.trafficThrottling)
                : new JSONObject()
                .put("meta", new JSONObject().put("liveId", String.valueOf(b.id)).put("streamSeq", b.id))
                .put("live", new JSONObject().put("status", status))
                .put("serviceMeta", new JSONObject().put("subject", b.title))
                .put("media", new org.json.JSONArray().put(new JSONObject().put("mediaId", "HLS").put("protocol", "HLS")
                        .put("path", base + "playlist.m3u8")
                        // the tiny media: 32x32 H.264 at 10 fps
                        .put("encodingTrack", new org.json.JSONArray().put(new JSONObject().put("path", base + "playlist.m3u8")
                                .put("videoWidth", 32).put("videoHeight", 32).put("videoFrameRate", 10).put("videoCodecs", "H264")))));
        send(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static final Pattern VOD = Pattern.compile("/vod/(?:play/v2\\.0/)?([\\w-]+)(/manifest\\.mpd)?");

    /**
     * VOD play API (v2) of a video: the video id names media/{id}.mp4; its play info lists that file as the fixed-quality
     * video and, when media/{id}-frag.mp4 (fragmented) exists, a DASH stream whose MPD (/vod/{id}/manifest.mpd) plays it.
     */
    private void vod(HttpExchange exchange, String id, boolean mpd) throws Exception {
        String dir = System.getProperty("lcv.media.dir", "src/test/resources/media");
        java.nio.file.Path file = Paths.get(dir, id + ".mp4"), frag = Paths.get(dir, id + "-frag.mp4");
        if (!Files.isRegularFile(file) || mpd && !Files.isRegularFile(frag)) {
            send(exchange, 404, "{\"errorCode\":\"NOT_FOUND\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        byte[] mp4 = Files.readAllBytes(file);
        // duration (mvhd), size (first tkhd) and AVC profile (avcC) of the file
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(mp4);
        int mvhd = indexOf(mp4, "mvhd") + 4, tkhd = indexOf(mp4, "tkhd") - 4, avcc = indexOf(mp4, "avcC") + 4;
        double seconds = buf.getInt(mvhd + 16) / (double) buf.getInt(mvhd + 12);
        int width = buf.getInt(tkhd + buf.getInt(tkhd) - 8) >> 16, height = buf.getInt(tkhd + buf.getInt(tkhd) - 4) >> 16;
        long bitrate = Math.round(mp4.length * 8 / seconds);
        if (mpd) {
            String xml = "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" minBufferTime=\"PT1S\""
                    + " mediaPresentationDuration=\"PT" + seconds + "S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"><Period>"
                    + "<AdaptationSet mimeType=\"video/mp4\" contentType=\"video\"><Representation id=\"" + height + "p\" bandwidth=\"" + bitrate
                    + "\" width=\"" + width + "\" height=\"" + height + "\" codecs=\"" + String.format("avc1.%02x%02x%02x", mp4[avcc + 1], mp4[avcc + 2], mp4[avcc + 3])
                    + "\"><BaseURL>" + getBaseUrl() + "media/" + id + "-frag.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>";
            send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8), "application/dash+xml");
            return;
        }
        JSONObject video = new JSONObject().put("id", id + "_" + height).put("source", getBaseUrl() + "media/" + id + ".mp4").put("duration", seconds)
                .put("bitrate", new JSONObject().put("video", bitrate / 1000.0))
                .put("encodingOption", new JSONObject().put("id", height + "P").put("name", height + "P").put("width", width).put("height", height));
        JSONObject out = new JSONObject()
                .put("meta", new JSONObject().put("masterVideoId", id).put("contentId", "vod-" + id).put("subject", "Video " + id))
                .put("videos", new JSONObject().put("list", new org.json.JSONArray().put(video)));
        if (Files.isRegularFile(frag)) {
            out.put("streams", new org.json.JSONArray().put(new JSONObject().put("type", "DASH").put("source", getBaseUrl() + "vod/" + id + "/manifest.mpd")));
        }
        send(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static int indexOf(byte[] data, String box) {
        byte[] type = box.getBytes(StandardCharsets.US_ASCII);
        outer:
        for (int i = 0; i + 4 <= data.length; i++) {
            for (int j = 0; j < 4; j++) if (data[i + j] != type[j]) continue outer;
            return i;
        }
        return -1;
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

    // player analytics collectors: the QoE policy (naming this server as the log host), QoE logs, play count and time
    /** Analytics requests received, as "METHOD path body". */
    public final java.util.List<String> analytics = new java.util.concurrent.CopyOnWriteArrayList<>();

    private void analytics(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        analytics.add(exchange.getRequestMethod() + " " + path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject out = new JSONObject();
        try {
            if (path.equals("/analytics/qoe/policy")) {
                out.put("qoePolicy", new JSONObject().put("host", "127.0.0.1:" + server.getAddress().getPort())
                        .put("path", "analytics/qoe/log").put("timeTable", new org.json.JSONArray(java.util.List.of(3, 5, 8, 13, 21, 34, 60))));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }
}
