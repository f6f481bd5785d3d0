package com.naver.prismplayer.analytics;

import com.naver.prismplayer.player.Player2;

import java.util.Map;
import java.util.WeakHashMap;

/** How a player's analytics reports describe it: the service and its view, player and screen modes. */
public final class AnalyticsProperties {
    private static final Map<Player2, AnalyticsProperties> BY_PLAYER = new WeakHashMap<>();
    private String serviceId;
    private ViewMode2 viewMode;
    private PlayMode2 playerMode;
    private ScreenMode2 screenMode;

    public static synchronized AnalyticsProperties of(Player2 player) {
        return BY_PLAYER.computeIfAbsent(player, p -> new AnalyticsProperties());
    }

    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public ViewMode2 getViewMode() { return viewMode; }
    public void setViewMode(ViewMode2 viewMode) { this.viewMode = viewMode; }
    public PlayMode2 getPlayerMode() { return playerMode; }
    public void setPlayerMode(PlayMode2 playerMode) { this.playerMode = playerMode; }
    public ScreenMode2 getScreenMode() { return screenMode; }
    public void setScreenMode(ScreenMode2 screenMode) { this.screenMode = screenMode; }
}
