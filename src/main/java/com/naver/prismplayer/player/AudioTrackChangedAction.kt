/*
 * Holds an audio track, possibly null, and passes it to a listener's onAudioTrackChanged.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.AudioTrack

internal class AudioTrackChangedAction(private val track: AudioTrack?) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onAudioTrackChanged(this.track)
    }
}
