package com.garnotra.ec.popup;

import org.json.JSONObject;

/**
 * The shop's start-up popup: type IMAGE or NOTICE, display ALWAYS or once, close type DAY
 * (not again today) or none.
 */
public class PopupInfo {
    private final JSONObject popup;

    public PopupInfo(JSONObject popup) {
        this.popup = popup;
    }

    public String getType() {
        return popup.optString("type");
    }

    public String getDisplayType() {
        return popup.optString("display_type");
    }

    public String getId() {
        return popup.isNull("id") ? null : popup.optString("id");
    }

    public String getCloseType() {
        return popup.optString("close_type");
    }

    public String getTitle() {
        return popup.optString("title");
    }

    public String getContent() {
        return popup.optString("content");
    }

    public String getImageUrl() {
        return popup.optString("image_url");
    }

    public String getLink() {
        return popup.isNull("link") ? null : popup.optString("link");
    }
}
