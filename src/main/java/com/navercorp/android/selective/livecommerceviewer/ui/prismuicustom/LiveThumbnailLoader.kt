/*
 * Loads seek-preview thumbnails for a live stream through Picasso and passes each decoded bitmap
 * to the callback given at construction. updateSeekPreview turns a seek-bar position into an
 * absolute second, measured from the player's current position, and loadThumbnail then reuses a
 * cached Picasso Target or starts a new request tracked in requestTargets. A Target enters the LRU
 * cache only after it delivers a bitmap. Reset, track changes and live-time readiness all empty
 * the cache.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.collection.LruCache
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.ui.UiContext
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class LiveThumbnailLoader(
    private val uiContext: UiContext,
    private val liveThumbnail: LiveThumbnail,
    private val successCallback: (Bitmap) -> Unit
) {
    companion object {
        const val TAG = "LiveThumbnailLoader"
    }

    /**
     * Seek-bar position in milliseconds that offsets are measured from; set by updatePosition or
     * on each non-initial preview update.
     */
    var seekInitialPosition: Long = 0

    /**
     * Width in seconds of the window for reusing cached Targets; starts at 1 and is set to 2..30
     * once a duration is known.
     */
    var touchTimeSecond = 1

    private val cache = TargetCache()
    /**
     * Keeps each in-flight Target, keyed by second, so a second is never requested twice at once.
     */
    private val requestTargets = ConcurrentHashMap<Int, Target>()

    fun loadThumbnail(positionSecond: Int, isPositive: Boolean) {
        cache[positionSecond]?.let { target ->
            Picasso.get().load(liveThumbnail.toUri(positionSecond)).into(target)
            return
        }

        // Looks back when seeking forward and ahead otherwise: position 100 with width 5 searches
        // 95..100 or 100..105. It does not return, so a fresh request can still follow.
        cache.positions.firstOrNull { sec ->
            sec in (if (isPositive) positionSecond - touchTimeSecond else positionSecond)..(if (isPositive) positionSecond else positionSecond + touchTimeSecond)
        }?.let {
            cache[it]?.let { target ->
                Picasso.get().load(liveThumbnail.toUri(positionSecond)).into(target)
            }
        }

        // A request for this second is already pending.
        if (requestTargets.containsKey(positionSecond)) return

        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                if (bitmap != null) {
                    cache.addTarget(positionSecond, this)
                    // When this second's own request was still pending, every pending request is
                    // removed and cancelled.
                    if (requestTargets.containsKey(positionSecond)) {
                        requestTargets.forEach { target ->
                            requestTargets.remove(target.key)?.let { target ->
                                Picasso.get().cancelRequest(target)
                            }
                        }
                    }
                    successCallback(bitmap)
                }
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                // Two-argument remove only drops the entry if it still maps to this Target.
                requestTargets.remove(positionSecond, this)
                Logger.log(
                    TAG,
                    "onBitmapFailed target uri = ${liveThumbnail.toUri(positionSecond)}, e = ${e?.message}"
                )

                ViewerLogger.logError(
                    TAG,
                    "onBitmapFailed target uri = ${liveThumbnail.toUri(positionSecond)}, e = ${e?.message}",
                    e
                )
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }

        requestTargets[positionSecond] = target

        Picasso.get().load(liveThumbnail.toUri(positionSecond)).into(target)
    }

    private val livePosition: Long
        get() = uiContext.player?.currentPosition ?: 0L

    fun updateSeekPreview(seekBarWidth: Int, position: Int, isInitial: Boolean) {
        if (isInitial.not()) {
            // A non-initial update with a missing or zero duration returns without loading.
            uiContext.player?.duration?.takeIf { it > 0 }?.let { duration ->
                var thumbTouchTimeSec = TimeUnit.MILLISECONDS.toSeconds(duration / seekBarWidth).toInt()
                thumbTouchTimeSec = thumbTouchTimeSec.coerceIn(2, 30)
                touchTimeSecond = thumbTouchTimeSec
                seekInitialPosition = position.toLong()
                requestTargets.clear()
                cache.resize(duration.toInt() / touchTimeSecond)
            } ?: return
        }

        // Milliseconds since seekInitialPosition, as whole seconds: 190,000 − 10,000 gives 180.
        var targetPosition = (position - seekInitialPosition).div(1_000).toInt()
        val isPositive = targetPosition > 0 // isPositive: 1분 -> 3분과 같이 다음 프레임을 예상할 수 있는 상태일 때 true

        targetPosition = if (targetPosition > 0) {
            targetPosition.coerceAtLeast(targetPosition)
        } else {
            targetPosition.coerceAtMost(-targetPosition)
        }

        // Adds the player position in seconds: 180 + 60 gives 240.
        val playerPosition = (targetPosition + livePosition / 1_000).toInt()
        loadThumbnail(playerPosition, isPositive)
    }

    fun clearCache() {
        cache.clearTargets()
    }

    fun reset() = clearCache()

    fun onSeekProgress(seekBarWidth: Int, position: Int, isInitial: Boolean) = updateSeekPreview(seekBarWidth, position, isInitial)

    fun updatePosition(position: Int) {
        seekInitialPosition = position.toLong()
    }

    /** Previews of another camera (or from before the live time was known) are stale. */
    fun updateTrack(trackId: String) = clearCache()

    fun onLiveTimeReady() = clearCache()

    /**
     * positions records every added key, including repeats, and is emptied only by clearTargets,
     * so a listed key may already be evicted; hence the null-checked lookups.
     */
    inner class TargetCache : LruCache<Int, Target>(100) {
        val positions = arrayListOf<Int>()
        fun addTarget(position: Int, target: Target) {
            positions.add(position)
            this.put(position, target)
        }

        fun clearTargets() {
            positions.clear()
            this.evictAll()
        }
    }
}
