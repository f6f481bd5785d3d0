/*
 * Shows the LIVE_ENDED text when the player state reaches FINISHED or the live status turns
 * STOPPED or ENDED. Both observers registered in bindUiContext write the same visibility, so the
 * latest event decides. Only the player-state observer ever hides the view.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources
import com.naver.prismplayer.utils.observe

open class PipStatusTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    override fun bindUiContext(uiContext: UiContext) {
        uiContext.playerState.observe {
            if (it == Player2.PlayerState.FINISHED) {
                visibility = View.VISIBLE
                setText(UiResources.StringIds.LIVE_ENDED)
            } else {
                visibility = View.GONE
            }
        }

        // Other statuses change nothing here. A stopped or ended status keeps the text up until
        // the player state moves to something other than FINISHED.
        uiContext.liveStatusModel.observe { model ->
            when (model.liveStatus) {
                LiveStatus.STOPPED, LiveStatus.ENDED -> {
                    visibility = View.VISIBLE
                    setText(UiResources.StringIds.LIVE_ENDED)
                }
                else -> {
                }
            }
        }
    }

    override fun unbindUiContext(uiContext: UiContext) {

    }
}
