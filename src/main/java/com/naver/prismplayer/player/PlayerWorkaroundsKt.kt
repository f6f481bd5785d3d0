/*
 * Platform and device checks, held as values, that switch player workarounds on by SDK level,
 * device model or content length.
 */
package com.naver.prismplayer.player

import android.os.Build
import java.util.concurrent.TimeUnit

internal val WORKAROUND_BROKEN_RENDERING = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

internal val WORKAROUND_PREVENT_BLACK_SCREEN_AFTER_SCREEN_OFF_ON = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

internal val WORKAROUND_CANT_HLS: Boolean by lazy {
    Build.VERSION.SDK_INT == Build.VERSION_CODES.M &&
        Build.MODEL.startsWith("MYA-U29")
}

internal val WORKAROUND_ALLOW_VIDEO_TRACK_NULL = true

/**
 * True only for non-live content lasting 1 to 60 000 ms; for example, 30 000 gives true, while 0
 * or 90 000 give false.
 */
internal val WORKAROUND_BUSY_POSITION_SYNC: (Boolean, Long) -> Boolean = { isLive, durationMs ->
    !isLive && durationMs in 1..TimeUnit.MINUTES.toMillis(1)
}

internal val WORKAROUND_STOP_ADS_DURING_REMOTE_PLAYBACK = true
