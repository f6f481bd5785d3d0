// Stand-in for firebase-iid's FirebaseInstanceId (it needs Google services): an id and a push token made on this device and kept in its preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }

    /** Throws IllegalStateException before FirebaseApp.initializeApp, as the library does. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        String id = value("id");
        String token = value("token");
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private String value(String key) {
        String v = prefs.getString(key, null);
        if (v == null) {
            v = key.equals("id") ? UUID.randomUUID().toString().substring(0, 11) : UUID.randomUUID() + ":" + UUID.randomUUID();
            prefs.edit().putString(key, v).apply();
        }
        return v;
    }
}
