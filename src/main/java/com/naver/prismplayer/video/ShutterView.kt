package com.naver.prismplayer.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import java.lang.ref.SoftReference

/**
 * 플레이어가 멈추거나 끝났을 때 [RenderView]에서 캡처한 마지막 프레임을 보여주는 셔터 뷰.
 *
 * @property renderView 마지막 프레임을 캡처할 렌더 뷰
 * @property player 플레이어
 */
class ShutterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), PlayerListener {
    private var player: Player2? = null

    internal var renderView: RenderView? = null

    /**
     * 현재 렌더링중인 비디오 프레임을 [RenderView.captureBitmap]에서 획득하여 보존한다.
     */
    private fun captureLastFrame() {
        val player = player ?: return
        // A null capture removes the key instead of storing an empty reference.
        setLastFrame(player, renderView?.captureBitmap()?.let { SoftReference(it) })
    }

    /**
     * The frame is kept in the player's extras rather than in this view, and behind a
     * SoftReference. So get() can return null after the bitmap is reclaimed, and every read must
     * handle that.
     */
    private fun getLastFrame(player: Player2): SoftReference<Bitmap>? = player.extras()[KEY_LAST_FRAME] as? SoftReference<Bitmap>

    private fun setLastFrame(player: Player2, last: SoftReference<Bitmap>?) {
        player.extras().let { metadata ->
            if (last == null) {
                metadata.remove(KEY_LAST_FRAME)
            } else {
                metadata.put(KEY_LAST_FRAME, last)
            }
        }
    }

    /**
     * [Player2]를 연결하는 메소드. [Player2.addListener]를 호출하고,
     * 플레이어의 상태를 확인하여 적절한 처리를 한다.
     *
     * @param player 설정하려는 플레이어
     */
    fun attachPlayer(player: Player2?) {
        this.player = player
        player?.addListener(this)
        // A null player gives a null state, which hides the shutter.
        updateForState(player?.state)
    }

    /**
     * [Player2]를 연결해제하는 메소드. [Player2.removeListener]를 호출한다.
     */
    fun detachPlayer() {
        player?.removeListener(this)
    }

    override fun onStateChanged(state: Player2.PlayerState) = updateForState(state)

    private fun updateForState(state: Player2.PlayerState?) {
        when (state) {
            // paused, finished 상태에서는 마지막 프레임을 보여준다.
            Player2.PlayerState.PAUSED, Player2.PlayerState.FINISHED -> {
                if (state == Player2.PlayerState.FINISHED) {
                    // finished 상태에서 마지막 프레임이 없으면 캡처를 시도한다.
                    if (player?.let { getLastFrame(it) }?.get() == null) {
                        captureLastFrame()
                    }
                }
                // The frame is shown only while the window has focus. A frame captured in the else
                // branch is not shown until the next state or focus change.
                if (hasWindowFocus() && player?.let { getLastFrame(it) }?.get() != null) {
                    // 화면이 foreground 상태면 마지막 프레임을 표시한다.
                    setImageBitmap(player?.let { getLastFrame(it) }?.get())
                    visibility = View.VISIBLE
                } else {
                    // 그렇지 않으면 마지막 프레임이 없을 때 다시 캡처한다.
                    if (player?.let { getLastFrame(it) }?.get() == null) {
                        captureLastFrame()
                    }
                }
            }
            // 그 외 상태에서는 마지막 프레임을 비우고 셔터를 숨긴다.
            else -> {
                player?.let {
                    // Clearing the frame on any other state keeps a stale frame from appearing at
                    // the next pause.
                    setLastFrame(it, null)
                }
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 포그라운드⟷백그라운드로 전환될 때 화면에 노출돼야할 셔터의 노출여부를 반영한다.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        updateForState(player?.state)
        super.onWindowFocusChanged(hasWindowFocus)
    }

    companion object {
        private const val KEY_LAST_FRAME = "shutter.lastFrame"
    }
}
