package com.naver.prismplayer.service

import android.os.Bundle
import androidx.annotation.CallSuper
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerListener

/**
 * [PlayerFocus]를 획득하여 [Player2]를 사용하는 [PlaybackService.Session].
 *
 * 포커스를 얻으면 [onPlayerAttached], 잃으면 [onPlayerDetached]가 호출되고, 그 사이에 [onFocusChanged]가 호출된다.
 *
 * @param service [PlaybackService] instance
 * @param sessionId 세션 id
 * @param priority [PlayerFocus] 획득에 사용할 우선순위
 */
open class PlayerFocusSession(service: PlaybackService, sessionId: Int, val priority: Int) : PlaybackService.Session(service, sessionId), PlayerListener {
    /**
     * 현재 획득한 [PlayerFocus]
     */
    protected var playerFocus: PlayerFocus? = null
        private set

    /**
     * 현재 소유한 [Player2] 인스턴스
     */
    protected val player: Player2?
        get() = playerFocus?.player

    @Deprecated(message = "2.8.0 만료")
    protected open val prevMediaLoader: MediaLoader2? = null

    @Deprecated(message = "2.8.0 만료")
    protected open val currentMediaLoader: MediaLoader2? = null

    @Deprecated(message = "2.8.0 만료")
    protected open val nextMediaLoader: MediaLoader2? = null

    @CallSuper
    protected open fun onPlayerAttached(player: Player2) {
        // Paired with removal in onPlayerDetached.
        player.addEventListener(this)
    }

    @CallSuper
    protected open fun onPlayerDetached(player: Player2) {
        player.removeEventListener(this)
    }

    // delayMs 가 0 이하이면 playerFocus 를 즉시 해제하고, 아니면 keepAlivePriority 로 옮겨 유지한다.
    protected open fun moveOrRelease(playerFocus: PlayerFocus, delayMs: Long, bundle: Bundle?) {
        // A zero or negative delay gives nothing to keep alive, so the focus is released at once.
        if (delayMs <= 0L) {
            playerFocus.release()
            return
        }

        val targetPriority = keepAlivePriority
        // Int.MAX_VALUE means no override, so the priority of the focus's group is used instead.
        val outPriority = targetPriority.takeIf { it != Int.MAX_VALUE } ?: PlayerFocus.FocusManager.getPriorityOf(playerFocus.group)

        playerFocus.move(outPriority).configure {
            duration(delayMs)
                .or(priorityOrNull())
        }
    }

    /**
     * [priority]로 [PlayerFocus]를 요청하고, 포커스 변화에 따라 플레이어를 연결하거나 분리한다.
     *
     * @return 항상 true
     */
    @CallSuper
    override fun initialize(): Boolean {
        Logger2.e(TAG, "initialize : currentState = ${PlayerFocus.FocusManager.currentFocus?.player?.state}")
        PlayerFocus.FocusManager.claimFocusWith(priority) { _playerFocus, isGainFocus, player ->
            playerFocus = _playerFocus
            // Detach runs before onFocusChanged on loss and attach runs after it on gain, so this
            // listener is off the player while a subclass reacts to losing it and on only once a
            // subclass has handled gaining it.
            if (!isGainFocus) {
                onPlayerDetached(player)
            }
            onFocusChanged(isGainFocus, player)
            if (isGainFocus) {
                onPlayerAttached(player)
            }
        }
        return true
    }

    open fun onFocusChanged(hasFocus: Boolean, player: Player2) {}

    /**
     * keep-alive 시 [PlayerFocus]를 옮길 우선순위.
     *
     * 기본값 Int.MAX_VALUE 이면 [PlayerFocus]의 group 에 따른 우선순위를 사용한다.
     *
     * @see moveOrRelease
     */
    protected open val keepAlivePriority: Int
        get() = Int.MAX_VALUE

    /**
     * 현재 [PlayerFocus]를 놓고 [moveOrRelease]로 넘긴 뒤 [destroy]를 호출한다.
     */
    @CallSuper
    override fun onKeepAliveTimeout(keepAliveTimeoutMs: Long, extra: Bundle?) {
        playerFocus?.apply {
            // The field is cleared before handing the focus to moveOrRelease, so the player getter
            // returns null from here on.
            playerFocus = null
            moveOrRelease(this, keepAliveTimeoutMs, extra)
        }
        // Runs even when no focus was held.
        destroy()
    }

    companion object {
        private const val TAG = "PlayerFocusSession"
    }
}
