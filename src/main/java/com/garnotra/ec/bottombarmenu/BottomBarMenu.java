/*
 * Wraps one item's JSON object and reads each field from it on every call.
 */
package com.garnotra.ec.bottombarmenu;

import org.json.JSONObject;

/**
 * One server-defined bottom bar item: its type (PREVIOUS ... LIVE_SHOPPING, SETTINGS,
 * RECENTLY_VIEWED_ITEMS), icons, and link or script.
 */
public class BottomBarMenu {
    private final JSONObject item;

    public BottomBarMenu(JSONObject item) {
        this.item = item;
    }

    private String get(String key) {
        // An absent key or a JSON null gives null instead of optString's empty string.
        return item.isNull(key) ? null : item.optString(key);
    }

    public String getType() {
        return get("type");
    }

    public String getImageUrl() {
        return get("image_url");
    }

    public String getSelectedImageUrl() {
        // Unlike the other getters, an absent or null value here gives the empty string, never
        // null.
        return item.isNull("selected_image_url") ? "" : item.optString("selected_image_url");
    }

    public String getLink() {
        return get("link");
    }

    public String getLinkType() {
        return get("link_type");
    }

    public String getScript() {
        return get("script");
    }
}
