// Stand-in for the shop's app API server (not reachable here): in-memory state on the JDK's HttpServer.
package stubs.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Serves /openapi/app/v2/{settings, login, login/check, push/settings, pushhistory, pushhistory/new,
 * coupons, shop, statistics, mall/change, push/mileage, mallnews, malls} and /images/intro.png. GETs answer from the state; POSTs change it.
 */
public final class ShopServer {
    private final HttpServer server;
    /** App settings: intro_image_url, app_version, update_message, shop_no, shop_name, shop_url, languages. */
    public final JSONObject settings = new JSONObject();
    public final Map<String, String> members = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JSONObject> pushSettings = new HashMap<>();
    public final JSONArray pushMessages = new JSONArray();
    public final JSONArray coupons = new JSONArray();
    public final JSONArray events = new JSONArray();
    private byte[] introImage;

    public ShopServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        introImage = png.toByteArray();
        settings.put("intro_image_url", getBaseUrl() + "/images/intro.png").put("app_version", "1.0")
                .put("update_message", "A new version is out.").put("shop_no", "1").put("shop_name", "Garnotra")
                .put("shop_url", getBaseUrl()).put("languages", new JSONArray());
        initMainScreen();
        seedHome();
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post) p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        try {
            Object body = route(path, post, p);
            if (body == null) {
                send(exchange, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (body instanceof byte[]) {
                send(exchange, 200, (byte[]) body, "image/png");
            } else if (body instanceof Integer) {
                send(exchange, (Integer) body, ("{\"error\":" + body + "}").getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (Exception e) {
            send(exchange, 500, JSONObject.quote(String.valueOf(e)).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private Object route(String path, boolean post, Map<String, String> p) throws Exception {
        String member = p.getOrDefault("member_id", sessions.get(p.get("session_id")));
        Object main = routeMainScreen(path.replace("/openapi/app/v2", ""), post, p);
        if (main != null) return main;
        switch (path.replace("/openapi/app/v2", "")) {
            case "/images/intro.png":
                return introImage;
            case "/settings":
                if (post) for (Map.Entry<String, String> e : p.entrySet()) settings.put(e.getKey(), e.getValue());
                return settings;
            case "/login":
                if (p.get("password") == null || !p.get("password").equals(members.get(member))) return 401;
                String session = UUID.randomUUID().toString();
                sessions.put(session, member);
                return new JSONObject().put("session_id", session).put("member_id", member).put("authority", authorities.get(member));
            case "/login/check":
                return new JSONObject().put("logged_in", sessions.containsKey(p.get("session_id"))).put("member_id", member);
            case "/push/settings":
                if (member == null) return 401;
                JSONObject flags = pushSettings.computeIfAbsent(member, k -> new JSONObject());
                if (post) for (Map.Entry<String, String> e : p.entrySet()) flags.put(e.getKey(), e.getValue());
                return flags;
            case "/pushhistory":
            case "/pushhistory/new":
                if (post) return pushMessages.put(new JSONObject(p).put("time", System.currentTimeMillis()));
                long since = Long.parseLong(p.getOrDefault("timestamp", "0"));
                JSONArray newer = new JSONArray();
                for (int i = 0; i < pushMessages.length(); i++) {
                    if (pushMessages.getJSONObject(i).getLong("time") > since) newer.put(pushMessages.get(i));
                }
                return path.endsWith("/new") ? new JSONObject().put("new", newer.length() > 0)
                        : new JSONObject().put("messages", newer);
            case "/coupons":
                if (post) coupons.put(new JSONObject(p));
                JSONArray own = new JSONArray();
                for (int i = 0; i < coupons.length(); i++) {
                    if (coupons.getJSONObject(i).optString("member_id").equals(member)) own.put(coupons.get(i));
                }
                return new JSONObject().put("coupons", own);
            case "/shop":
                return new JSONObject().put("shop_no", settings.get("shop_no")).put("shop_name", settings.get("shop_name"))
                        .put("shop_url", settings.get("shop_url"));
            case "/statistics":
                events.put(new JSONObject(p));
                return new JSONObject().put("count", events.length());
            default:
                return routeScreens(path.replace("/openapi/app/v2", ""), post, p);
        }
    }

    // ---- settings, push box, coupon and mall change screens ----
    /** Mall news: shop_no, push_id, title, text, link. */
    public final JSONArray mallNews = new JSONArray();
    /** The malls the app can move to: mall_id, domain, name. */
    public final JSONArray malls = new JSONArray();
    /** Each member's login level. */
    public final Map<String, String> authorities = new HashMap<>();
    /** The push_seq of each mileage given, by user_key. */
    private final Map<String, Set<String>> mileage = new HashMap<>();
    /** The mall the app moved to last. */
    public String mallId;

    private Object routeScreens(String path, boolean post, Map<String, String> p) throws Exception {
        switch (path) {
            case "/mall/change":
                if (!post) return 405;
                mallId = p.get("mall_id");
                return new JSONObject().put("mall_id", mallId).put("domain", p.get("domain"));
            case "/push/mileage":
                if (p.get("user_key") == null || p.get("push_seq") == null) return 401;
                if (!mileage.computeIfAbsent(p.get("user_key"), k -> new HashSet<>()).add(p.get("push_seq"))) {
                    return new JSONObject().put("message", "already given");
                }
                return new JSONObject().put("data", new JSONObject().put("push_seq", p.get("push_seq")).put("key_value", p.get("key_value")));
            case "/mallnews":
                JSONArray news = new JSONArray();
                for (int i = 0; i < mallNews.length(); i++) {
                    if (mallNews.getJSONObject(i).optString("shop_no").equals(p.get("shop_no"))) news.put(mallNews.get(i));
                }
                return new JSONObject().put("news", news);
            case "/malls":
                return new JSONObject().put("malls", malls);
            default:
                return home(path, post, p);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Main screen: bottom bar settings, the web login's auth strings, push tokens.
    /** auth_string the web login issued -> member id. */
    private final Map<String, String> authStrings = new HashMap<>();
    /** member id (or "" before login) -> push token. */
    public final Map<String, String> pushTokens = new HashMap<>();

    private void initMainScreen() throws Exception {
        settings.put("bottom_bar_type", "style").put("bottom_bar_theme", 0).put("bottom_bar_color", "#575757")
                .put("bottom_bar_visible", true).put("recent_product", true).put("progress", true).put("debug", false);
    }

    /** What the shop's web login hands to login://?auth_string=: null for a wrong password. */
    public synchronized String issueAuthString(String member, String password) {
        if (password == null || !password.equals(members.get(member))) return null;
        String auth = UUID.randomUUID().toString().replace("-", "");
        authStrings.put(auth, member);
        return auth;
    }

    private Object routeMainScreen(String path, boolean post, Map<String, String> p) throws Exception {
        switch (path) {
            case "/web/login":
                String auth = issueAuthString(p.get("member_id"), p.get("password"));
                return auth == null ? Integer.valueOf(401) : new JSONObject().put("auth_string", auth);
            case "/login":
                if (!p.containsKey("auth_string")) return null;
                String member = authStrings.remove(p.get("auth_string"));
                return member == null ? new JSONObject() : new JSONObject().put("user_id", member).put("user_pw", members.get(member));
            case "/push/token":
                if (post) pushTokens.put(p.getOrDefault("member_id", ""), p.get("token"));
                return new JSONObject(pushTokens);
            default:
                return null;
        }
    }

    // Home screen: the native homepage's modules (menu.ModuleLayout: gnb, navigation_menu, event_banner, category with its
    // products) and plain images for its art. GET /home, /home/modules?type=, /home/products?category=; POST /home/modules
    // (module = JSON text) adds a module; POST /push/token keeps a device's token.
    public final JSONArray homeModules = new JSONArray();
    private byte[] plainImage;

    private void seedHome() throws Exception {
        String img = getBaseUrl() + "/images/home/";
        JSONArray banners = new JSONArray();
        for (int i = 1; i <= 3; i++) banners.put(new JSONObject().put("image_url", img + "banner" + i + ".png").put("image_width", 360)
                .put("image_height", 180).put("banner_description", "Event " + i).put("redirection_link", getBaseUrl() + "/m/event.html?no=" + i).put("sort_order", i));
        homeModules.put(new JSONObject().put("type", "gnb").put("is_display", true).put("gnb", new JSONObject().put("app_logo", img + "logo.png")
                .put("background_color", "#FFFFFF").put("gnb_items", new JSONArray().put(new JSONObject().put("type", "search").put("name", "Search")
                        .put("image", img + "search.png").put("display_status", true).put("redirection_url", getBaseUrl() + "/m/search.html")))))
                .put(new JSONObject().put("type", "navigation_menu").put("is_display", true).put("navigation_menu", new JSONObject()
                        .put("background_color", "#FFFFFF").put("text_color", "#444B59").put("menu_items", new JSONArray()
                                .put(new JSONObject().put("name", "New").put("display_status", true).put("sort_order", 1).put("redirection_url", getBaseUrl() + "/m/new.html"))
                                .put(new JSONObject().put("name", "Best").put("display_status", true).put("sort_order", 2).put("redirection_url", getBaseUrl() + "/m/best.html")))))
                .put(new JSONObject().put("type", "event_banner").put("is_display", true).put("sort_order", 1).put("design_template", "style_01")
                        .put("display_duration", 3).put("event_banner_images", banners));
        String[] styles = {"style_01", "style_02", "style_03"};
        for (int c = 0; c < styles.length; c++) {
            JSONArray products = new JSONArray();
            for (int i = 1; i <= 6; i++) products.put(new JSONObject().put("product_name", "Product " + (c * 10 + i)).put("product_image", img + "p" + i + ".png")
                    .put("formatted_product_price", (i * 1000) + " KRW").put("product_price", String.valueOf(i * 1000)).put("sort_order", i)
                    .put("redirection_link", getBaseUrl() + "/m/product/detail.html?product_no=" + (c * 10 + i)));
            homeModules.put(new JSONObject().put("type", "category").put("is_display", true).put("sort_order", 2 + c).put("design_template", styles[c])
                    .put("category_name", "Category " + (c + 1)).put("initial_display", 4).put("view_all_display", true).put("background_color", "#FFFFFF")
                    .put("view_all_redirect_link", getBaseUrl() + "/m/product/list.html?cate_no=" + (c + 1)).put("product_list", products));
        }
    }

    private Object home(String path, boolean post, Map<String, String> p) throws Exception {
        if (path.startsWith("/images/home/")) {
            if (plainImage == null) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, 0xEEEEEE);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                plainImage = png.toByteArray();
            }
            return plainImage;
        }
        switch (path.replace("/openapi/app/v2", "")) {
            case "/home":
                return new JSONObject().put("native_homepage", 1).put("module_layout", homeModules);
            case "/home/modules":
                if (post) homeModules.put(new JSONObject(p.get("module")));
                JSONArray found = new JSONArray();
                for (int i = 0; i < homeModules.length(); i++) {
                    if (p.get("type") == null || p.get("type").equals(homeModules.getJSONObject(i).optString("type"))) found.put(homeModules.get(i));
                }
                return found;
            case "/home/products":
                for (int i = 0; i < homeModules.length(); i++) {
                    JSONObject module = homeModules.getJSONObject(i);
                    if (module.optString("category_name").equals(p.get("category"))) return module.getJSONArray("product_list");
                }
                return 404;
            default:
                return null;
        }
    }
}
