/*
 * Groups the Android string resource ids for default, network and playback error messages.
 */
package com.naver.prismplayer.resources

import com.naver.prismplayer.R

/** Message strings of [com.naver.prismplayer.player.PrismPlayerException]. */
object ErrorStrings {
    val DEFAULT = R.string.default_error_message
    val NETWORK = R.string.prismplayer_error_network
    val PLAYBACK = R.string.prismplayer_error_playback
}
