// Stand-in for Firebase Crashlytics (not served here): keys and recorded exceptions are kept (keys(), exceptions()) and logged.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = new TreeMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public synchronized Map<String, String> keys() {
        return new TreeMap<>(keys);
    }

    public synchronized List<Throwable> exceptions() {
        return new ArrayList<>(exceptions);
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        // Firebase keeps at most 64 custom keys; this stub keeps every key.
        keys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e("Crashlytics", "report " + keys, throwable);
    }
}
