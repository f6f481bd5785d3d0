/*
 * Stores the listener, or null, as a player extra under a fixed key.
 */
package com.naver.prismplayer.multiview

import com.naver.prismplayer.player.Player2

internal fun Player2.setMultiViewFrameMetadataListener(listener: FrameMetadataListener?) {
    putExtra("MULTIVIEW_FRAME_METADATA", listener)
}
