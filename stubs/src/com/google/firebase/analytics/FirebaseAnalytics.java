// Stand-in for Firebase Analytics (not served here): events and the user id are kept (events(), getUserId()) and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final List<Bundle> events = new ArrayList<>();
    private String userId;

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Each logged event's params, with its name under "event". */
    public synchronized List<Bundle> events() {
        return new ArrayList<>(events);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Firebase drops events whose names break its rules (over 40 characters, or not letters,
     * digits and underscores); this stub keeps any name.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("event", name);
        events.add(event);
        Log.i("FirebaseAnalytics", name + " " + params + " user=" + userId);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
