// Stand-in for the Nelo log SDK's own internal log (not served): keeps its lines and writes them to logcat.
package com.naver.nelo.sdk.android.utils;

import android.util.Log;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NeloLogger {
    private static final NeloLogger INSTANCE = new NeloLogger();
    public final List<String> lines = new CopyOnWriteArrayList<>();

    public static NeloLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message, Throwable t) {
        lines.add(t == null ? message : message + t);
        Log.w("[NeloIn]", message, t);
    }
}
