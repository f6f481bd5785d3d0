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
 * like counts, polling), .../playback, .../like, .../events/view, .../events/duration-time, .../session-io, .../session-connected, .../pager (neighbours by id), /lcs (beacons) and
 * /media/{file} (files of the directory lcv.media.dir, by default src/test/resources/media), and the player's live-cloud
 * livecloud/lives/v2/{id}/play-info, .../polling-status and .../playlist.m3u8, and the VOD play API vod/play/v2.0/{videoId}
 * with the MPD vod/{videoId}/manifest.mpd; play API v3 vod/play/v3.0/{videoId} answers with that MPD and the VOD information.
 * The audio platform: play tokens audiocplayogwapp/play/audio/{id}/{audio,hls,drm}/token, manifests
 * audiopplayapiapp/play/app/audio/{id}, play-history positions audiopPlayHistory/users/me/contents, and its logs.
 * Also a live's .../promotions (a changed promotion goes out once with the extras), a short clip's v1/broadcast/{clipId}/clip and v1/shortclip/{id}/pager (one clip a page, by id),
 * and the alarms: a channel's news and zzim (v1/members/{no}/news|zzim, is-zzim), a member's follow (v1/member/{id}/follow|unfollow, is-followings).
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
        /** Chat comments and notices, oldest first. */
        public final java.util.List<JSONObject> comments = new java.util.ArrayList<>();
        public final java.util.List<JSONObject> notices = new java.util.ArrayList<>();
        /** Products sold (key, name, price, optionGroups, cartAvailable...) and what was put in the cart, given or bought. */
        public final java.util.List<JSONObject> products = new java.util.ArrayList<>();
        public final java.util.List<JSONObject> carts = new java.util.ArrayList<>();
        public final java.util.List<JSONObject> orders = new java.util.ArrayList<>();
        /** When set, the next comment is refused with this HTTP status (e.g. 401, an outside user's token ran out). */
        public Integer refuseNextComment;
        public final Set<Long> reportedComments = new HashSet<>();
        /** Reports (declarations) of the broadcast; when set, the next one is refused with this HTTP status. */
        public final java.util.List<JSONObject> declarations = new java.util.ArrayList<>();
        public Integer refuseNextDeclaration;
        /** Page views counted (events/view). */
        public int pageViews;
        /** When set, the live info is refused with this HTTP status (e.g. 503, under maintenance). */
        public Integer refuseInfo;
        /** The store channel or broadcasting member of the live (for alarms) and the channel's name. */
        public Long channelNo;
        public Long broadcasterId;
        public String channelName;
        /** Promotions (id, status READY/PROGRESS/END); a changed one is sent once with the next extras. */
        public final java.util.List<JSONObject> promotions = new java.util.ArrayList<>();
        public JSONObject promotionEvent;
        /** Viewers (statUniqueId) whose socket session was reported connected. */
        public final java.util.List<String> socketSessions = new java.util.ArrayList<>();

        Broadcast(long id, String title, String status, boolean replay) {
            this.id = id;
            this.title = title;
            this.status = status;
            this.replay = replay;
        }
    }

    private static final Pattern PATH = Pattern.compile("/v1/broadcast/(\\d+)(/[a-z/-]+)?");
    /** A short clip: its video id (played from media/{vid}), channel, likes and views. */
    public static final class Clip {
        public final long id;
        public final String title;
        public final String vid;
        /** The clip's channel; without one, its broadcaster (a member) is followed instead. */
        public Long channelNo;
        public Long broadcasterId;
        public long likeCount;
        public final Set<String> viewers = new HashSet<>();
        /** Info/count polling interval (ms) the clip asks for, none when null; seconds watched as reported. */
        public Integer pollingInterval;
        public long durationTime;
        /** Products shown with the clip (key, name, linkUrl). */
        public final java.util.List<JSONObject> products = new java.util.ArrayList<>();

        Clip(long id, String title, String vid, long channelNo) {
            this.id = id;
            this.title = title;
            this.vid = vid;
            this.channelNo = channelNo;
        }
    }

    public final Map<Long, Clip> clips = new HashMap<>();
    /** Channels whose news alarm the user turned on. */
    public final Set<Long> newsOn = new HashSet<>();
    /** Channels the user keeps (zzim) and members the user follows. */
    public final Set<Long> zzim = new HashSet<>();
    public final Set<Long> following = new HashSet<>();
    /** When set, the next alarm change is refused with this HTTP status (e.g. 401, an outside user's token ran out). */
    public Integer refuseNextAlarm;
    /** Whether the user accepted the viewer's terms (init-configurations tells it, with the terms page). */
    public boolean policyAccepted;
    private static final Pattern BROADCAST_CLIP = Pattern.compile("/v1/broadcast/(\\d+)/clip");
    /** Alarm changes: a channel's zzim or news (members/{no}/zzim|news), a member's follow or unfollow (member/{id}/follow|unfollow). */
    private static final Pattern ALARM = Pattern.compile("/v1/(members?)/(\\d+)/(zzim|news|follow|unfollow)");
    private static final Pattern CLIP = Pattern.compile("/v1/shortclip/(\\d+)(/[a-z]+)?");
    private static final Pattern PRODUCT = Pattern.compile("/v1/broadcast/(\\d+)/products/([^/]+)/(options|cart|gift|purchase)");
    private final HttpServer server;
    public final Map<Long, Broadcast> broadcasts = new HashMap<>();
    /** LCS beacons received: their query (u: the page's address, first). */
    public final java.util.List<Map<String, String>> lcs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Short-clip pager requests: the clip's id and the query (its key, if any). */
    public final java.util.List<String> clipPages = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Requests served, as "METHOD path". */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The headers of each request served, in the order of requests. */
    public final java.util.List<com.sun.net.httpserver.Headers> requestHeaders = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The live socket server that session-io points to: a live's namespace is /socket/{id}. */
    public final SocketIoServer sockets = new SocketIoServer();

    public LiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/analytics/", this::analytics);
        server.createContext("/audioplogapiapp/", this::audioLogs);
        server.createContext("/audiopPlayHistory/", this::audioLogs);
        server.createContext("/audiocplayogwapp/", this::audioPlatform);
        server.createContext("/audiopplayapiapp/", this::audioPlatform);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Clip addClip(long id, String title, String vid, long channelNo) {
        Clip c = new Clip(id, title, vid, channelNo);
        clips.put(id, c);
        return c;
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
        requestHeaders.add(exchange.getRequestHeaders());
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
                vod(exchange, vod.group(1), vod.group(2) != null || path.contains("/v3.0/"));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
            JSONObject other = routeOther(exchange.getRequestMethod(), path, q, body);
            if (other != null) {
                send(exchange, other.has("status!") ? other.getInt("status!") : 200, other.toString().getBytes(StandardCharsets.UTF_8), "application/json");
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
            JSONObject out = route(b, m.group(2) == null ? "" : m.group(2), q, body);
            send(exchange, out.has("status!") ? out.getInt("status!") : 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            send(exchange, 500, JSONObject.quote(String.valueOf(e)).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private JSONObject route(Broadcast b, String sub, Map<String, String> q, String body) throws Exception {
        switch (sub) {
            case "":
                if (b.refuseInfo != null) return new JSONObject().put("status!", b.refuseInfo);
                return new JSONObject().put("id", b.id).put("title", b.title).put("status", b.status)
                        .put("playback", b.replay ? JSONObject.NULL : mediaUrl()).put("products", new org.json.JSONArray(b.products))
                        .put("channelNo", b.channelNo == null ? JSONObject.NULL : b.channelNo).put("broadcasterId", b.broadcasterId == null ? JSONObject.NULL : b.broadcasterId)
                        .put("channelName", b.channelName == null ? JSONObject.NULL : b.channelName);
            case "/init-configurations":
                return new JSONObject().put("userData", new JSONObject().put("userId", "guest-" + UUID.randomUUID()))
                        .put("policyUserAgreement", new JSONObject().put("showDialog", !policyAccepted).put("externalUserAgreementAccepted", policyAccepted).put("externalPolicyLinkUrl", getBaseUrl() + "policy"));
            case "/promotions":
                return new JSONObject().put("promotions", new org.json.JSONArray(b.promotions));
            case "/extras":
                String viewer = q.get("statUniqueId");
                if (viewer != null && !viewer.isEmpty()) b.viewers.add(viewer);
                JSONObject extras = new JSONObject().put("viewerCount", b.viewers.size()).put("likeCount", b.likeCount)
                        .put("polling", !b.replay && ("ONAIR".equals(b.status) || "STANDBY".equals(b.status)));
                if (b.extraPollingInterval != null) extras.put("extraPollingInterval", b.extraPollingInterval);
                if (b.promotionEvent != null) extras.put("promotion", b.promotionEvent);
                b.promotionEvent = null;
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
                b.pageViews++;
                if (q.containsKey("statUniqueId")) b.viewers.add(q.get("statUniqueId"));
                return new JSONObject();
            case "/comments":
                int from = Math.min(Integer.parseInt(q.getOrDefault("next", "0")), b.comments.size());
                return new JSONObject().put("next", b.comments.size()).put("list", new org.json.JSONArray(b.comments.subList(from, b.comments.size())));
            case "/comment":
                if (b.refuseNextComment != null) {
                    int status = b.refuseNextComment;
                    b.refuseNextComment = null;
                    return new JSONObject().put("status!", status);
                }
                JSONObject in = new JSONObject(body);
                String nickname = in.optString("nickname").isEmpty() ? "guest" : in.optString("nickname");
                JSONObject comment = new JSONObject().put("commentNo", b.comments.size() + 1).put("message", in.optString("contents"))
                        .put("commentType", in.optString("commentType")).put("nickname", nickname).put("idNo", nickname);
                b.comments.add(comment);
                return comment;
            case "/comment-report":
                b.reportedComments.add(new JSONObject(body).optLong("commentNo"));
                return new JSONObject();
            case "/declaration":
                if (b.refuseNextDeclaration != null) {
                    int status = b.refuseNextDeclaration;
                    b.refuseNextDeclaration = null;
                    return new JSONObject().put("status!", status);
                }
                b.declarations.add(new JSONObject(body));
                return new JSONObject();
            case "/session-io":
                return new JSONObject().put("url", sockets.getBaseUrl() + "socket/" + b.id).put("sessionId", q.get("statUniqueId"));
            case "/session-connected":
                b.socketSessions.add(q.get("statUniqueId"));
                return new JSONObject();
            case "/pager":
                // the neighbours in id order
                java.util.TreeSet<Long> ids = new java.util.TreeSet<>(broadcasts.keySet());
                JSONObject pager = new JSONObject();
                if (ids.lower(b.id) != null) pager.put("prevUrl", viewerUrl(broadcasts.get(ids.lower(b.id))));
                if (ids.higher(b.id) != null) pager.put("nextUrl", viewerUrl(broadcasts.get(ids.higher(b.id))));
                return pager;
            default:
                return new JSONObject();
        }
    }

    private String viewerUrl(Broadcast b) {
        return getBaseUrl() + (b.replay ? "replays/" : "lives/") + b.id;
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

    /** Paths outside v1/broadcast/{id}/... (notices, short clips, members, products); null when the path is not one of them. A reply with the key "status!" goes out with that HTTP status. */
    private JSONObject routeOther(String method, String path, Map<String, String> q, String body) throws Exception {
        if (path.equals("/lcs")) {
            lcs.add(q);
            return new JSONObject();
        }
        if (path.equals("/v1/notice") && method.equals("POST")) {
            JSONObject notice = new JSONObject(body);
            Broadcast b = broadcasts.get(notice.optLong("broadcastId"));
            if (b == null) return new JSONObject().put("status!", 404);
            notice.put("id", b.notices.size() + 1);
            b.notices.add(notice);
            return notice;
        }
        Matcher cm = CLIP.matcher(path);
        Clip clip = cm.matches() ? clips.get(Long.parseLong(cm.group(1))) : null;
        if (cm.matches() && clip == null) return new JSONObject().put("status!", 404);
        if (clip != null && cm.group(2) == null) {
            return new JSONObject().put("title", clip.title).put("vid", clip.vid).put("channelNo", clip.channelNo).put("broadcasterId", clip.broadcasterId).put("status", "OPENED")
                    .put("isStartInfoPolling", clip.pollingInterval != null).put("pollingInterval", clip.pollingInterval == null ? JSONObject.NULL : clip.pollingInterval)
                    .put("isStartDtPolling", clip.pollingInterval != null).put("dtPollingInterval", clip.pollingInterval == null ? JSONObject.NULL : clip.pollingInterval)
                    .put("products", new org.json.JSONArray(clip.products));
        }
        if (clip != null && cm.group(2).equals("/pager")) {
            // pages of one clip in id order: without a key the clip's own, nextKey after-{id} the one after, prevKey before-{id} the one before
            clipPages.add(clip.id + " " + q);
            java.util.TreeSet<Long> ids = new java.util.TreeSet<>(clips.keySet());
            String next = q.get("nextKey"), prev = q.get("prevKey");
            Long at = next != null ? ids.higher(Long.parseLong(next.substring("after-".length())))
                    : prev != null ? ids.lower(Long.parseLong(prev.substring("before-".length()))) : clip.id;
            JSONObject page = new JSONObject().put("shortClips", new org.json.JSONArray());
            if (at == null) return page;
            page.getJSONArray("shortClips").put(new JSONObject().put("shortClipId", at).put("url", getBaseUrl() + "shortclips/" + at));
            if (ids.lower(at) != null) page.put("prevKey", "before-" + at);
            if (ids.higher(at) != null) page.put("nextKey", "after-" + at);
            return page;
        }
        if (clip != null && cm.group(2).equals("/counts")) return new JSONObject().put("likeCount", clip.likeCount).put("viewCount", clip.viewers.size());
        if (clip != null && cm.group(2).equals("/like")) {
            clip.likeCount += new JSONObject(body).optLong("count", 1);
            return new JSONObject().put("count", clip.likeCount);
        }
        if (path.equals("/v1/shortclip/events/view")) {
            JSONObject view = new JSONObject(body);
            Clip viewed = clips.get(view.optLong("shortClipId"));
            if (viewed != null) viewed.viewers.add(view.optString("statUniqueId"));
            return new JSONObject();
        }
        if (path.equals("/v1/shortclip/events/duration-time")) {
            JSONObject dt = new JSONObject(body);
            Clip watched = clips.get(dt.optLong("shortClipId"));
            if (watched != null) watched.durationTime += dt.optLong("durationTime");
            return new JSONObject();
        }
        // the external link's tracking context: the one the link gave, kept as is
        if (path.equals("/v1/external-link/track")) return new JSONObject().put("slCtx", q.containsKey("slCtx") ? q.get("slCtx") : JSONObject.NULL);
        Matcher bc = BROADCAST_CLIP.matcher(path);
        if (bc.matches()) {
            Clip c = clips.get(Long.parseLong(bc.group(1)));
            return c == null ? new JSONObject().put("status!", 404) : new JSONObject().put("id", c.id).put("vid", c.vid);
        }
        Matcher am = ALARM.matcher(path);
        if (am.matches() && refuseNextAlarm != null) {
            int status = refuseNextAlarm;
            refuseNextAlarm = null;
            return new JSONObject().put("status!", status);
        }
        if (am.matches()) {
            long id = Long.parseLong(am.group(2));
            Set<Long> set = am.group(1).equals("member") ? following : am.group(3).equals("zzim") ? zzim : newsOn;
            if (method.equals("DELETE")) set.remove(id);
            else set.add(id);
            return new JSONObject();
        }
        if (path.equals("/v1/member/is-followings")) {
            JSONObject status = new JSONObject();
            for (String no : q.getOrDefault("targetMemberIds", "").split(",")) if (!no.isEmpty()) status.put(no, following.contains(Long.parseLong(no)));
            return status;
        }
        if (path.equals("/v1/video/hls-url")) return new JSONObject().put("playBack", getBaseUrl() + "media/" + q.get("vid"));
        if (path.equals("/v1/members/is-zzim")) {
            JSONObject status = new JSONObject();
            for (String no : q.getOrDefault("channelNos", "").split(",")) {
                if (!no.isEmpty()) status.put(no, new JSONObject().put("newsOn", newsOn.contains(Long.parseLong(no))).put("zzim", zzim.contains(Long.parseLong(no))));
            }
            return status;
        }
        Matcher pm = PRODUCT.matcher(path);
        Broadcast pb = pm.matches() ? broadcasts.get(Long.parseLong(pm.group(1))) : null;
        JSONObject product = null;
        if (pb != null) for (JSONObject p : pb.products) if (p.optString("key").equals(pm.group(2))) product = p;
        if (product == null) return pm.matches() ? new JSONObject().put("status!", 404) : null;
        switch (pm.group(3)) {
            case "options":
                return product;
            case "cart":
                pb.carts.add(new JSONObject(body).put("key", product.getString("key")));
                return new JSONObject().put("cartCount", pb.carts.size());
            default:
                pb.orders.add(new JSONObject(body).put("key", product.getString("key")).put("type", pm.group(3)));
                return new JSONObject().put("url", getBaseUrl() + pm.group(3) + "/" + pb.orders.size());
        }
    }

    private static final Pattern VOD = Pattern.compile("/vod/(?:play/v[23]\\.0/)?([\\w-]+)(/manifest\\.mpd)?");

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
                    + (exchange.getRequestURI().getPath().contains("/v3.0/") ? v3Info(id) : "")
                    + "<AdaptationSet mimeType=\"video/mp4\" contentType=\"video\"><Representation id=\"" + height + "p\" bandwidth=\"" + bitrate
                    + "\" width=\"" + width + "\" height=\"" + height + "\" codecs=\"" + String.format("avc1.%02x%02x%02x", mp4[avcc + 1], mp4[avcc + 2], mp4[avcc + 3])
                    + "\"><BaseURL>" + getBaseUrl() + "media/" + id + "-frag.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>";
            if (exchange.getRequestURI().getPath().contains("/v3.0/")) xml = xml.replace("<MPD ", "<MPD xmlns:nvod=\"urn:naver:vod\" nvod:videoId=\"" + id + "\" ");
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

    /** Play API v3 answers with the MPD itself, carrying the naver VOD information (title, progress tracking) of the video. */
    private String v3Info(String id) {
        return "<SupplementalProperty xmlns:nvod=\"urn:naver:vod\" schemeIdUri=\"urn:naver:vod:information:2019\"><nvod:Summary><nvod:Title>Video "
                + id + "</nvod:Title></nvod:Summary><nvod:TrackingSet tid=\"vod-" + id + "\"><nvod:Tracking event=\"progress\" url=\""
                + getBaseUrl() + "analytics/progress\" timeTable=\"1\"/></nvod:TrackingSet></SupplementalProperty>";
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

    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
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

    // audio platform logs: play count (pc), play quality (quality.html), event log (playlog), play history
    /** Audio log requests received, as "METHOD path?query body". */
    public final java.util.List<String> audioLogs = new java.util.concurrent.CopyOnWriteArrayList<>();

    private void audioLogs(HttpExchange exchange) throws IOException {
        audioLogs.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply = "{}";
        if (exchange.getRequestURI().getPath().equals("/audiopPlayHistory/users/me/contents")) {
            // the user's position (seconds) in each content asked for
            if (!signed(exchange)) {
                send(exchange, 401, "{\"message\":\"bad signature\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            org.json.JSONArray contents = new org.json.JSONArray();
            for (String id : parse(exchange.getRequestURI().getRawQuery()).getOrDefault("contentsIds", "").split(",")) {
                if (audioPositions.containsKey(id)) contents.put(new JSONObject(Map.of("isComplete", false, "position", audioPositions.get(id))));
            }
            reply = new JSONObject(Map.of("contents", contents)).toString();
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Audios of the audio platform: id to the file under media/ that plays it; the user's play-history positions (s) by content id. */
    public final Map<String, String> audios = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, Double> audioPositions = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Pattern AUDIO = Pattern.compile("/(audiocplayogwapp/play/audio/([^/]+)/(audio|hls|drm)/token|audiopplayapiapp/play/app/audio/([^/]+))");

    /**
     * An audio's play token (URL-safe Base64 of its manifest: URL, infra log and DRM info) or its manifest (progressive
     * URL); the URL asks for the kbps the request gave (128 by default). A missing audio or a bad signature gets an error
     * status with a message.
     */
    private void audioPlatform(HttpExchange exchange) throws IOException {
        Matcher m = AUDIO.matcher(exchange.getRequestURI().getPath());
        String id = !m.matches() ? null : m.group(2) != null ? m.group(2) : m.group(4);
        JSONObject out = new JSONObject();
        int status = 200;
        try {
            if (!signed(exchange)) {
                status = 401;
                out.put("message", "bad signature");
            } else if (id == null || !audios.containsKey(id)) {
                status = 404;
                out.put("message", "no audio " + id);
            } else {
                String url = getBaseUrl() + "media/" + audios.get(id) + "?kbps=" + parse(exchange.getRequestURI().getRawQuery()).getOrDefault("kbps", "128");
                JSONObject ail = new JSONObject().put("q", "AAC").put("sid", 1);
                if (m.group(2) != null) {
                    JSONObject manifest = new JSONObject().put("audioInfo", new JSONObject().put("url", url)).put("ail", ail);
                    String token = java.util.Base64.getUrlEncoder().encodeToString(manifest.toString().getBytes(StandardCharsets.UTF_8));
                    out.put("result", new JSONObject().put("playToken", token));
                } else {
                    out.put("result", new JSONObject().put("progressive", new JSONObject().put("url", url)).put("ail", ail));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        send(exchange, status, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * Whether the request carries the player's URL signature (msgpad, md: HMAC-SHA1 of the URL's first 255 characters and
     * msgpad, see g4.a) under one of the keys prismplayer.hmac.dev / .real; any request passes when no key is set.
     */
    private boolean signed(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = parse(query);
        String dev = System.getProperty("prismplayer.hmac.dev"), real = System.getProperty("prismplayer.hmac.real");
        if (dev == null && real == null) return true;
        if (!q.containsKey("msgpad") || !q.containsKey("md")) return false;
        int at = query.indexOf("msgpad=");
        String url = getBaseUrl() + exchange.getRequestURI().getRawPath().substring(1) + (at > 0 ? "?" + query.substring(0, at - 1) : "");
        for (String key : new String[] {dev, real}) {
            if (key == null) continue;
            try {
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
                mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                byte[] digest = mac.doFinal((url.substring(0, Math.min(255, url.length())) + q.get("msgpad")).getBytes(StandardCharsets.UTF_8));
                if (java.util.Base64.getEncoder().encodeToString(digest).equals(q.get("md"))) return true;
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return false;
    }
}
