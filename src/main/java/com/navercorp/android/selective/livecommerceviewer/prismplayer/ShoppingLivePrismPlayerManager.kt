package com.navercorp.android.selective.livecommerceviewer.prismplayer

import com.naver.prismplayer.Media
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2

/** The viewer's players: their focus group, their type (live or standby), their loads, and the states in which one shows its video. */
object ShoppingLivePrismPlayerManager {
    private val TAG = ShoppingLivePrismPlayerManager::class.java.simpleName

    /** Focus priorities of the viewer's player group: full viewer and picture-in-picture. */
    const val PRIORITY_VIEWER = 210
    const val PRIORITY_PIP = 200

    /** The full viewer's player focus in the SELECTIVE group, which is registered when first needed. */
    fun claimFocus(): PlayerFocus {
        if (PlayerFocus2.findFocusGroup(GROUP) == null) PlayerFocus.setGroupPriorities(GROUP, PRIORITY_VIEWER, PRIORITY_PIP)
        return PlayerFocus.claimFocus(PRIORITY_VIEWER)
    }

    private const val GROUP = "SELECTIVE"

    val playableStates = setOf(Player2.PlayerState.BUFFERING, Player2.PlayerState.PLAYING, Player2.PlayerState.PAUSED, Player2.PlayerState.FINISHED)

    private val types = java.util.WeakHashMap<Player2, ShoppingLivePlayerType>()

    fun setPlayerType(player: Player2, type: ShoppingLivePlayerType) {
        types[player] = type
    }

    fun typeOf(player: Player2?): ShoppingLivePlayerType = types[player] ?: ShoppingLivePlayerType.LIVE_PLAYER

    fun onLoaded(player: Player2, media: Media) {
        ViewerLogger2.logDebug(TAG, "onLoaded > ${media.shoppingLivePlayerInfo}")
    }

    fun onUnloaded(player: Player2, media: Media) {
        ViewerLogger2.logDebug(TAG, "onUnloaded > ${media.shoppingLivePlayerInfo}")
    }
}

fun Player2.isStandbyPlayer() = ShoppingLivePrismPlayerManager.typeOf(this) == ShoppingLivePlayerType.STANDBY_PLAYER
