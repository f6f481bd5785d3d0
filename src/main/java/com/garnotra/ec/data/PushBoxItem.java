package com.garnotra.ec.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One push in the push box. The message is the push's JSON body: its text, the link it opens, the
 * mileage key and value it offers and how its link returns ("type").
 */
public class PushBoxItem implements Serializable {
    private final int packageId;
    private final String memberId;
    private final String title;
    private final String message;
    private final boolean read;
    private final long time;
    private final String pushId;
    private final String target;

    public PushBoxItem(int packageId, String memberId, String title, String message, boolean read, long time, String pushId, String target) {
        this.packageId = packageId;
        this.memberId = memberId;
        this.title = title;
        this.message = message;
        this.read = read;
        this.time = time;
        this.pushId = pushId;
        this.target = target;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }

    public long getTime() {
        return time;
    }

    public String getPushId() {
        return pushId;
    }

    /** The login levels (authority list) that may see this push; empty for all. */
    public String getTarget() {
        return target;
    }

    public Info getInfo() {
        return new Info(message);
    }

    public String getLink() {
        return getInfo().body.optString("link");
    }

    public static class Info {
        private final JSONObject body;

        Info(String message) {
            JSONObject json;
            try {
                json = new JSONObject(message);
            } catch (JSONException | NullPointerException e) {
                json = new JSONObject();
            }
            body = json;
        }

        public String getText() {
            return body.optString("text");
        }

        public String getKey() {
            return body.optString("key");
        }

        public String getValue() {
            return body.optString("value");
        }

        public String getType() {
            return body.optString("type", null);
        }
    }
}
