/*
 * Builds a DefaultPlayer with a fresh PlayerComponentFactory; both the context and extra arguments
 * are ignored.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.player.Player2

class DefaultPlayerFactory : Player2.Factory {
    override fun createPlayer(context: Context, extra: Any?): Player2 {
        return DefaultPlayer().apply { setComponentFactory(PlayerComponentFactory()) }
    }
}
