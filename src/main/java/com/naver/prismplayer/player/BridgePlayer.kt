/*
 * Puts a local Player3 and an optional remote Player3 behind one Player3, so playback can move
 * between them. Setters for speed, surface, playWhenReady and volume keep their value and forward
 * it to the active player. Changing the active player fires swapPlayer, which reads position,
 * state, duration and track flags from the old player, releases it, rebinds listeners and prepares
 * the same media on the new one. Events from the active player pass through bindListeners, which
 * copies state changes and returns to the local player on disconnect.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.google.android.exoplayer2.C
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.audio.AudioEffectParams
import kotlin.properties.Delegates

internal class BridgePlayer(
    private val localPlayer: Player3
) : Player3 {

    /**
     * Set by attachPlayer and cleared by detachPlayer or release through replaceRemotePlayer,
     * which releases the previous value first.
     */
    private var remotePlayer: Player3? = null
    /**
     * Set only by a LIVE_EDGE action and reset to null by prepare, stop and release; swapPlayer
     * treats only true as being at the live edge.
     */
    private var playingInLiveEdge: Boolean? = null

    /**
     * Captured from the old player in swapPlayer and returned by currentPosition and duration
     * until the new player reports its own values; cleared when a StateChanged arrives from a
     * prepared player.
     */
    private var lastPlayedPosition: Long = 0
    private var lastPlayedDuration: Long = 0

    // Hands playback over to the new player whenever the active player changes.
    private var player: Player3 by Delegates.observable(localPlayer) { _, oldPlayer, newPlayer ->
        if (oldPlayer != newPlayer) {
            // The equality check keeps the init assignment, which normally sets the same local
            // player again, from swapping a player with itself.
            swapPlayer(newPlayer, oldPlayer)
        }
    }

    override var eventListener: ((PlayerEvent2) -> Unit)? = null

    override var analyticsEventListener: ((PlayerEvent) -> Unit)? = null

    /**
     * Emits StateChanged only on a real change, so a repeated state from an inner player or from
     * swapPlayer produces one event.
     */
    override var state: Player3.PlayerState by Delegates.observable(
        Player3.PlayerState.IDLE
    ) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            invokeEvent(PlayerEvent2.StateChanged(newValue))
        }
    }

    /**
     * Always false; this class reports no ad playback.
     */
    override val playingAd: Boolean = false

    override val bufferedPosition: Long
        get() = player.bufferedPosition

    override var playbackSpeed: Float = 1f
        set(value) {
            field = value
            player.playbackSpeed = value
        }

    override val videoWidth: Int?
        get() = player.videoWidth

    override val videoHeight: Int?
        get() = player.videoHeight

    override var surface: Surface? = null
        set(value) {
            field = value
            player.surface = value
        }

    override var throwable: Throwable? = null
        get() = player.throwable

    override var playWhenReady: Boolean = false
        set(value) {
            field = value
            player.playWhenReady = value
        }

    override var prepared: Boolean = false
        get() = player.prepared

    override var currentStream: MediaStream? = null
        get() = player.currentStream
    override var playbackParams: PlaybackParams = defaultPlaybackParams()

    override var volume: Float = 1f
        set(value) {
            field = value
            player.volume = value
        }

    /**
     * remotePlayer is still null here, so player stays localPlayer and the delegate does not fire;
     * listeners must be bound explicitly because swapPlayer did not run.
     */
    init {
        player = remotePlayer ?: localPlayer
        bindListeners(player)
    }

    override val contentPosition: Long
        get() = currentPosition

    override val contentDuration: Long
        get() = duration

    override val currentTrackMap: Map<@C.TrackType Int, String?>
        get() = player.currentTrackMap

    override var audioEffectParams: Set<AudioEffectParams>?
        get() = player.audioEffectParams
        set(value) {
            player.audioEffectParams = value
        }

    override var mediaStreamSource: PlaybackMedia? = null

    /**
     * Example: after a swap at 42000 ms the new player reports a content position of 0, so 42000
     * is returned instead of jumping to zero.
     */
    override val currentPosition: Long
        get() = if (player.contentPosition > 0) player.currentPosition else lastPlayedPosition

    override val duration: Long
        get() = if (player.duration > 0) player.duration else lastPlayedDuration

    private fun clearListeners(player: Player3) {
        player.eventListener = null
        player.analyticsEventListener = null
    }

    private fun bindListeners(player: Player3) {
        // The lambda captures the player argument, so the prepared check below reads the player
        // that sent the event.
        player.eventListener = eventHandler@{ event ->
            when (event) {
                is PlayerEvent2.StateChanged -> {
                    // IDLE from an inner player is not copied, so the bridge's state moves only
                    // through non-idle states and the BUFFERING set during a swap.
                    if (event.state != Player3.PlayerState.IDLE) {
                        this.state = event.state
                    }
                    // Once the sending player is prepared its own position and duration are used,
                    // so the carried-over values are dropped.
                    if (player.prepared) {
                        lastPlayedDuration = 0L
                        lastPlayedPosition = 0L
                    }
                    // State events stop here; the state delegate above emits the bridge's own
                    // StateChanged instead.
                    return@eventHandler
                }
                is PlayerEvent2.ErrorEvent -> when (event.error) { // check connection error
                    is ConnectionEvent -> when (event.error.state) {
                        ConnectionEvent.State.DISCONNECTED -> {
                            // A disconnected remote hands playback back to the local player, and
                            // the error is not passed on to eventListener.
                            detachPlayer()
                            return@eventHandler
                        }
                        else -> Unit
                    }
                    else -> Unit
                }
                else -> Unit
            }
            eventListener?.invoke(event)
        }
        player.analyticsEventListener = { event ->
            analyticsEventListener?.invoke(event)
        }
    }

    private fun resetPlayingInLiveEdge() {
        playingInLiveEdge = null
    }

    /**
     * A factory attaches a new remote player; null goes back to the local player.
     */
    override fun selectPlayer(factory: Player3.PlayerFactory2?) {
        Logger2.e(
            TAG,
            "selectPlayer: factory=$factory"
        )
        if (factory != null) {
            attachPlayer(factory)
        } else {
            detachPlayer()
        }
    }

    @Synchronized
    private fun attachPlayer(factory: Player3.PlayerFactory2) {
        Logger2.e(
            TAG,
            "attachPlayer: factory = $factory"
        )
        // The remote player is built for the current media source, which prepare stored.
        factory.create(mediaStreamSource).also { remotePlayer ->
            Logger2.e(TAG, "attachPlayer : remote player")
            // Switching first lets swapPlayer read the earlier player before any earlier remote
            // player is released.
            player = remotePlayer
            replaceRemotePlayer(remotePlayer)
        }
    }

    @Synchronized
    private fun detachPlayer() {
        Logger2.e(TAG, "detachPlayer")
        player = localPlayer
        replaceRemotePlayer(null)
    }

    private fun swapPlayer(newPlayer: Player3, oldPlayer: Player3) {
        val positionMs = oldPlayer.currentPosition
        val state = oldPlayer.state
        val duration = oldPlayer.duration
        // Keys 0 to 2 are track types; the values are the old player's hasTrack results, handed to
        // the new player after prepare.
        val eachTrackDisabledMap = mapOf(
            0 to oldPlayer.hasTrack(0),
            1 to oldPlayer.hasTrack(1),
            2 to oldPlayer.hasTrack(2)
        )

        // Clearing listeners before stop and release keeps the old player's final events out of
        // the bridge's state and listeners.
        clearListeners(oldPlayer)

        val playbackMedia = oldPlayer.mediaStreamSource?.copyWith()
        val isLive = playbackMedia?.isLive == true
        // isLiveEdge needs a live, seekable stream, a playback state and a last LIVE_EDGE value of
        // true.
        val isSeekable = isLive &&
            (playbackMedia?.meta?.isSeekable() == true)
        val isLiveEdge = isSeekable &&
            state.isPlaybackState &&
            playingInLiveEdge == true

        // The old player's values are all read above, because it is stopped and released here.
        oldPlayer.stop()
        oldPlayer.release()

        bindListeners(newPlayer)

        surface?.let { newPlayer.surface = it }

        newPlayer.playbackSpeed = playbackSpeed

        Logger2.e(
            TAG,
            "setPlayer: state = $state positionMs = $positionMs , duration $duration "
        )
        // When the old player was not in a playback state, the new player only gets listeners,
        // surface and speed, and is not prepared.
        if (state.isPlaybackState) {
            newPlayer.playWhenReady = playWhenReady
            this.lastPlayedPosition = positionMs
            this.lastPlayedDuration = duration
            this.state = Player3.PlayerState.BUFFERING
            playbackMedia?.let {
                this.mediaStreamSource = playbackMedia

                // Examples: a VOD at 42000 resumes at 42000; a non-seekable live stream, or a
                // seekable one at its edge, restarts at 0; a seekable live stream behind the edge
                // at 30000 resumes at 30000; any position of 0 or less gives 0.
                val initialStartPosition =
                    if (positionMs <= 0 || (isLive && (!isSeekable || isLiveEdge))) {
                        0L
                    } else {
                        positionMs
                    }

                playbackMedia.startPosition = initialStartPosition
                // By now the delegate has already stored newPlayer, so prepareTarget prepares the
                // new player; reset is false.
                prepareTarget(playbackMedia, playbackParams, false)
                newPlayer.rebaseTrackDisabled(eachTrackDisabledMap)

                // Carries true when the new player is the remote one.
                invokeEvent(PlayerEvent2.PlaybackSpeedChanged(newPlayer != localPlayer))
            }
        }
    }


    private fun prepareTarget(
        mediaStreamSource: PlaybackMedia,
        playbackParams: PlaybackParams,
        reset: Boolean,
    ) {
        player.prepare(mediaStreamSource, playbackParams, reset)
    }

    /**
     * Stores the media and params so a later swap can prepare them again on another player.
     */
    override fun prepare(
        mediaStreamSource: PlaybackMedia,
        playbackParams: PlaybackParams,
        reset: Boolean,
    ) {
        Logger2.e(TAG, "prepare")
        resetPlayingInLiveEdge()

        this.mediaStreamSource = mediaStreamSource
        this.playbackParams = playbackParams

        prepareTarget(mediaStreamSource, playbackParams, reset)
    }

    override fun selectTrack(trackType: @C.TrackType Int, id: String?) {
        updateSelectedTrack(trackType, id)
        player.selectTrack(trackType, id)
    }

    override fun hasTrack(trackType: @C.TrackType Int): Boolean {
        return player.hasTrack(trackType)
    }

    override fun setTrackDisabled(trackType: @C.TrackType Int, disabled: Boolean) {
        player.setTrackDisabled(trackType, disabled)
    }

    override fun getExtra(key: String): Any? =
        when (key) {
            // True while a remote player is active, false while the local one plays.
            EXTRA_PLAYBACK_TYPE -> player != localPlayer
            else -> super.getExtra(key)
        }

    override fun dispatchAction(action: PlayerAction) {
        when (action.name) {
            "LIVE_EDGE" -> {
                // A value that is not a Boolean becomes null, which swapPlayer treats as not at
                // the live edge.
                playingInLiveEdge = action.value as? Boolean
            }
        }
        player.dispatchAction(action)
    }

    override fun seekTo(positionMs: Long) {
        Logger2.e(TAG, "seekTo : positionMs = $positionMs")
        player.seekTo(positionMs)
    }

    override fun stop() {
        Logger2.e(TAG, "stop :")
        player.stop()
        resetPlayingInLiveEdge()
    }

    override fun release() {
        Logger2.e(TAG, "release :")
        resetPlayingInLiveEdge()

        // Releases the local player and any remote player, and clears the carried-over position
        // and duration.
        localPlayer.release()
        replaceRemotePlayer(null)
        throwable = null
        lastPlayedPosition = 0
        lastPlayedDuration = 0
    }

    private fun replaceRemotePlayer(newPlayer: Player3?) {
        remotePlayer?.release()
        remotePlayer = newPlayer
    }

    /**
     * Wraps the inner factory's player as the local player; the media source argument of the
     * second create is ignored.
     */
    class BridgePlayerFactory(private val playerFactory: Player3.PlayerFactory2) : Player3.PlayerFactory2 {
        override fun create(): Player3 {
            return BridgePlayer(playerFactory.create())
        }

        override fun create(mediaStreamSource: PlaybackMedia?): Player3 {
            return create()
        }

    }


    companion object {
        private const val TAG = "BridgePlayer"

        internal const val EXTRA_PLAYBACK_TYPE = "BridgePlayer.PLAYBACK_TYPE"
    }
}
