/*
 * Extension helpers on Player3 that forward events and logs to its listeners, classify states,
 * reapply disabled tracks and update the selection kept in mediaStreamSource.
 */
package com.naver.prismplayer.player

/**
 * Twenty seconds: 1000 * 20 = 20000 ms.
 */
const val REAL_TIME_DECISION_FACTOR_MS = 1000 * 20L

const val DEFAULT_PLAYBACK_SPEED = 1.0f

/**
 * PREPARING counts as a playback state but not as prepared, while FINISHED is prepared but not a
 * playback state.
 */
private val PLAYBACK_STATES = setOf(
    Player3.PlayerState.PREPARING,
    Player3.PlayerState.PLAYING,
    Player3.PlayerState.BUFFERING,
    Player3.PlayerState.PAUSED
)

private val PREPARED_STATES = setOf(
    Player3.PlayerState.PLAYING,
    Player3.PlayerState.BUFFERING,
    Player3.PlayerState.PAUSED,
    Player3.PlayerState.FINISHED
)

fun Player3.invokeEvent(event: PlayerEvent2) {
    eventListener?.invoke(event)
}

fun Player3.invokeEvents(vararg events: PlayerEvent2) {
    events.forEach {
        invokeEvent(it)
    }
}

val Player3.PlayerState.isPlaybackState: Boolean
    get() = this in PLAYBACK_STATES

val Player3.PlayerState.isPrepared: Boolean
    get() = this in PREPARED_STATES

/**
 * Only entries whose value is true are applied, so this never re-enables a track.
 */
internal fun Player3.rebaseTrackDisabled(trackDisables: Map<Int, Boolean>) {
    trackDisables.forEach {
        if (it.value) {
            setTrackDisabled(it.key, it.value)
        }
    }
}

internal fun Player3.sendAction(
    name: String,
    userData: Any? = null,
    needSynchronized: Boolean = false
) = dispatchAction(PlayerAction(name, userData, needSynchronized))

internal fun Player3.sendLog(message: String, level: Int = 3) {
    logListener?.invoke(PlayerEvent.MessageLog(message, level))
}


/**
 * Replaces the map with a copy holding id under trackType; if the source has no selectedTrack map
 * yet, it becomes an empty map and id is not stored.
 */
fun Player3.updateSelectedTrack(trackType: Int, id: String?) {
    mediaStreamSource?.apply {
        this.selectedTrack = mediaStreamSource?.selectedTrack
            ?.toMutableMap()
            ?.also {
                it[trackType] = id
            }
            ?.toMap()
            .orEmpty()
    }
}

fun Player3.updateSelectedTrackGroup(groupIndex: Int) {
    mediaStreamSource?.apply {
        this.selectedTrackGroupIndex = groupIndex
    }
}
