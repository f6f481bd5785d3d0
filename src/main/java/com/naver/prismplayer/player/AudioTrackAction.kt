/*
 * Passes the stored audio track to onAudioTrackChanged of whichever listener it is invoked with.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.AudioTrack

internal class AudioTrackAction(private val track: AudioTrack) : (PlayerListener) -> Unit {

    override fun invoke(listener: PlayerListener) = listener.onAudioTrackChanged(track)
}
