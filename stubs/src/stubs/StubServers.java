// Starts the stand-in servers the app needs and points the app's settings at them.
package stubs;

import stubs.live.LiveServer;
import stubs.shop.ShopServer;

public final class StubServers {
    private static ShopServer shop;
    // live viewer server
    private static LiveServer live;

    public static synchronized void start() {
        if (shop != null) return;
        try {
            shop = new ShopServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("shop.base.url", shop.getBaseUrl());
        System.setProperty("shop.host.login2.auth-host.example", shop.getBaseUrl() + "/openapi/app/v2/login");
        // live viewer server
        try {
            live = new LiveServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("lcv.server.url", live.getBaseUrl());
        // player analytics (QoE, play count/time) report to the live server
        System.setProperty("prism.analytics.url", live.getBaseUrl() + "analytics/");
        // player's live-cloud playback API (NativeSupport keys 62-64: dev, stage, release)
        for (int key = 62; key <= 64; key++) System.setProperty("prismplayer.key." + key, live.getBaseUrl());
        // player's VOD play API v2 (NativeSupport keys 50-55: KR and JP, dev, stage, release)
        for (int key = 50; key <= 55; key++) System.setProperty("prismplayer.key." + key, live.getBaseUrl() + "vod/play/v2.0/");
        // and v3 (keys 56-58), which answers with an MPD
        for (int key = 56; key <= 58; key++) System.setProperty("prismplayer.key." + key, live.getBaseUrl() + "vod/play/v3.0/");
        // the audio platform (keys 59-61: dev, stage, release), whose calls are signed with these test keys
        for (int key = 59; key <= 61; key++) System.setProperty("prismplayer.key." + key, live.getBaseUrl());
        if (System.getProperty("prismplayer.hmac.dev") == null) System.setProperty("prismplayer.hmac.dev", "stub-dev-key");
        if (System.getProperty("prismplayer.hmac.real") == null) System.setProperty("prismplayer.hmac.real", "stub-real-key");
    }

    public static synchronized ShopServer shop() {
        return shop;
    }

    // live viewer server
    public static synchronized LiveServer live() {
        return live;
    }
}
