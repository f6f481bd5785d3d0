/*
 * Maps the regions of a multi-track video stream onto named GL video sprites and swaps that
 * mapping whenever the shown track changes. The player reports each released frame's track id into
 * a TrackIdTracker. updateTrackForTimestamp looks up the id for a timestamp and flags a change,
 * and checkTrackChanged then rebuilds the sprite sources in applyTrackLayout and posts
 * onTrackChanged2 to listeners through Scheduler. Player events set expectedTrackId under lock,
 * and rendering is paused while buffering toward a track whose frames have not yet been released.
 * setGlVideoSprites installs the sprite set; init starts with a single sprite named "default".
 */
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.PlayerRegion
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.multiview.FrameMetadataListener
import com.naver.prismplayer.multiview.TrackIdTracker
import com.naver.prismplayer.multiview.setMultiViewFrameMetadataListener
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.scheduler.Scheduler
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmOverloads

open class MultiViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoSpriteHost(context, attrs, defStyleAttr), FrameMetadataListener {

    /**
     * Set only when the sprite list changes, to trackName or, if that is null, the first sprite's
     * name.
     */
    var defaultProjectionName: String = ""
        private set

    /**
     * Compared by equality, so passing an equal list again keeps the current glObjects order and
     * defaultProjectionName.
     */
    var initialGlVideoSprites: List<GlVideoSpriteConfig> = listOf()
        private set

    /**
     * Guards expectedTrackId, the rendererPaused writes made here and the layout build in
     * applyTrackLayout.
     */
    private val lock = Any()
    private val trackIdTracker: TrackIdTracker = TrackIdTracker()
    private var currentTrackId: String = ""
    /**
     * Written by updateTrackForTimestamp and consumed by checkTrackChanged, without the lock.
     */
    private var trackIdChanged: Boolean = false
    /**
     * Empty until onMultiTrackChanged runs, and while empty the buffering pause and the
     * frame-release resume are both skipped.
     */
    private var expectedTrackId: String = ""

    /**
     * One-shot request for a layout rebuild; compareAndSet clears it on the first
     * checkTrackChanged that sees it.
     */
    private val shouldCheckTrack = AtomicBoolean(false)
    private val listeners = CopyOnWriteArraySet<TrackListener>()

    /**
     * Lazy so attach and detach add and remove the same instance.
     */
    private val playerEventHandler: PlayerListener by lazy {
        PlayerEventHandler()
    }

    /**
     * When the current track has no grid, shows every sprite full screen
     * instead of only the sprite of the selected track.
     */
    @get:Synchronized
    @set:Synchronized
    var fillEmptySegments: Boolean = false

    /**
     * Moves the named sprite to the end of glObjects, e.g. [a, b, c] with "a" gives [b, c, a]. A
     * name that is already last or not found (index -1) leaves the order alone and requests no
     * render, and null only stores the value.
     */
    var pickedProjectionName: String? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            value?.let { name ->
                val index = glObjects.indexOfFirst { it.name == name }
                if (index in 0 until glObjects.size - 1) {
                    glObjects.add(glObjects.removeAt(index))
                    requestRender()
                }
            }
        }

    init {
        setGlVideoSprites(
            listOf(
                GlVideoSpriteConfig(
                    name = "default"
                )
            ), "default"
        )
    }

    fun addListener(listener: TrackListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TrackListener) {
        listeners.remove(listener)
    }

    // Does nothing; the given block is never run.
    private fun runWhenReady(block: () -> Unit) {
    }

    /**
     * An empty list falls back to the single "default" sprite through a recursive call, which sets
     * shouldCheckTrack itself.
     */
    fun setGlVideoSprites(glVideoSprites: List<GlVideoSpriteConfig>, trackName: String?) {
        if (glVideoSprites.isEmpty()) {
            setGlVideoSprites(
                listOf(
                    GlVideoSpriteConfig(
                        name = "default"
                    )
                ), "default"
            )
            shouldCheckTrack.set(player.let { it != null && it.isMultiTrack })
            return
        }
        runWhenReady {
            Logger2.debug(TAG, "setup: ${glVideoSprites.joinToString(prefix = "\n[", separator = "", postfix = "\n]") { "\n   ${it.name}: ${it.source.toShortString()} >>> ${it.target.toShortString()}" }}")
        }
        if (glVideoSprites != initialGlVideoSprites) {
            this.initialGlVideoSprites = glVideoSprites
            glObjects.clear()
            // Each config is mapped through copy before going into glObjects.
            glObjects.addAll(glVideoSprites.map(GlVideoSpriteConfig::copy))
            defaultProjectionName = trackName
                ?: initialGlVideoSprites.first().name
        }
        // Only multi-track players get a forced rebuild on the next checkTrackChanged.
        shouldCheckTrack.set(player.let { it != null && it.isMultiTrack })
        player?.setMultiViewFrameMetadataListener(this)
        requestRender()
    }

    /**
     * Runs only when trackIdTracker.update returns true. A frame released for the expected track
     * resumes rendering that the buffering handler paused.
     */
    override fun onFrameReleased(releaseTimeNs: Long, trackId: String) {
        if (trackIdTracker.update(trackId, releaseTimeNs)) {
            synchronized(lock) {
                if (expectedTrackId.isNotEmpty() && expectedTrackId == trackId) {
                    rendererPaused = false
                }
            }

            val releaseTimeMs = String.format("%.04f", releaseTimeNs / 1_000_000.0)
            val systemTimeMs = String.format("%.04f", System.nanoTime() / 1_000_000.0)
            // Positive when the release time is still ahead, e.g. 5,000,000 ns ahead logs
            // diff=5.0000.
            val diffTimeMs = String.format("%.04f", (releaseTimeNs - System.nanoTime()) / 1_000_000.0)
            Logger2.verbose(TAG, "onMultiViewFrameAboutToBeRendered: $releaseTimeMs (curr=$systemTimeMs, diff=$diffTimeMs), trackId=$trackId")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Listeners are called inline here, after the host has handled the size.
        listeners.forEach { listener -> listener.onViewSizeChanged(w, h) }
    }

    override fun onPlayerAttached(player: Player2) {
        player.setMultiViewFrameMetadataListener(this)
        player.addEventListener(playerEventHandler)
    }

    override fun onPlayerDetached(player: Player2) {
        player.setMultiViewFrameMetadataListener(null)
        player.removeEventListener(playerEventHandler)
    }

    /**
     * trackIdChanged is cleared before the layout is applied, and the host's own result is always
     * returned.
     */
    override fun checkTrackChanged(): Boolean {
        if (trackIdChanged || shouldCheckTrack.compareAndSet(true, false)) {
            trackIdChanged = false
            Logger2.verbose(TAG, "stream changed: $currentTrackId")
            applyTrackLayout(currentTrackId)
        }
        return super.checkTrackChanged()
    }

    /**
     * A null lookup keeps the current id, so the flag goes false. With current "A", a lookup of
     * "B" flags a change, while "A" or null does not.
     */
    override fun updateTrackForTimestamp(timestampUs: Long) {
        val previous = currentTrackId
        val next = trackIdTracker.findTrackId(timestampUs)
            ?: currentTrackId
        currentTrackId = next
        trackIdChanged = previous != next
    }

    /**
     * Posted through Scheduler rather than calling listeners on the caller's thread.
     */
    private fun notifyTrackChanged(trackId: String) {
        Scheduler.post {
            Logger2.info(TAG, "notifyTrackChanged: $trackId")
            listeners.forEach { listener -> listener.onTrackChanged2(trackId) }
        }
    }

    /**
     * Returns without touching sprites if there is no player or no multi-track with this id.
     */
    private fun applyTrackLayout(trackId: String) {
        val layout = synchronized(lock) {
            val player = player ?: return
            val multiView = player.media
                ?.multiTrackSet?.multiTracks
                ?.firstOrNull { it.id == trackId }
                ?: return
            val targets = mutableListOf<GlVideoSprite>().also { targets ->
                overwriteSprites(targets, activeGlObjects)
            }
            val grid = multiView.grid
            when {
                // Without a grid, fillEmptySegments shows every sprite full frame; otherwise only
                // the sprite named after the track id does, and the others get empty sources.
                grid == null -> if (fillEmptySegments) {
                    Logger2.info(TAG, "onTrackChanged(FULL, `$trackId`): Change all `source` to full screen.")
                    targets.forEach { sprite -> sprite.source.set(0F, 0F, 1F, 1F) }
                } else {
                    Logger2.info(TAG, "onTrackChanged(FULL, `$trackId`): Change the selected `source` to full screen.")
                    targets.forEach { sprite ->
                        if (sprite.name == multiView.id) sprite.source.set(0F, 0F, 1F, 1F)
                        else sprite.source.setEmpty()
                    }
                }
                else -> {
                    Logger2.info(TAG, "onTrackChanged(GRID): Change all `source` to its own area.")
                    // Each region sets the source of the sprite with the same name, and sprites
                    // with no region keep the source overwriteSprites gave them.
                    grid.regions.forEach { rect ->
                        targets.firstOrNull { it.name == rect.name }?.source?.set(toNormalizedRect(grid.frame, rect))
                    }
                }
            }
            targets
        }
        // Called outside the lock, and listeners are notified through the callback passed to
        // updateSprites.
        updateSprites(layout) { notifyTrackChanged(trackId) }
    }

    private inner class PlayerEventHandler : PlayerListener {

        override fun onStateChanged(state: Player2.PlayerState) {
            // Buffering while the expected track is not yet current pauses rendering until
            // onFrameReleased sees a frame of that track.
            if (state == Player2.PlayerState.BUFFERING) {
                synchronized(lock) {
                    if (expectedTrackId.isNotEmpty() && expectedTrackId != currentTrackId) {
                        rendererPaused = true
                    }
                }
            }
        }

        override fun onMultiTrackChanged(multiTrack: MultiTrack) {
            synchronized(lock) {
                expectedTrackId = multiTrack.id
            }
        }

        override fun onPlayStarted() {
            // Registers the frame metadata listener again each time playback starts.
            player?.setMultiViewFrameMetadataListener(this@MultiViewLayout)
        }
    }

    interface Marker
    /**
     * onViewSizeChanged runs inline from onSizeChanged, and onTrackChanged2 is posted through
     * Scheduler after a layout update.
     */
    interface TrackListener {
        fun onViewSizeChanged(width: Int, height: Int)
        fun onTrackChanged2(trackId: String)
    }

    companion object {

        private const val TAG: String = "MultiView"

        /**
         * Returns [innerFrame] as a rectangle relative to the size of [frame].
         */
        fun toNormalizedRect(frame: PlayerRegion, innerFrame: PlayerRegion): RectF {
            // Divides by the frame size, e.g. frame 1920x1080 with inner x=960, y=0, 960x540 gives
            // (0.5, 0, 1, 0.5). A zero frame width or height yields infinite or NaN coordinates.
            val (width, height) = frame.width to frame.height
            val (x, y) = innerFrame.x.toFloat() / width to innerFrame.y.toFloat() / height
            val (r, b) = x + innerFrame.width.toFloat() / width to y + innerFrame.height.toFloat() / height
            return RectF(x, y, r, b)
        }
    }
}
