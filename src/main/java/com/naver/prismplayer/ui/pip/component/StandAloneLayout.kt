/*
 * Constraint layout that tracks overlay visibility. It fades in when the overlay appears, unless
 * playback has finished, and fades out when the overlay goes away. A player state change also
 * shows it outright while no ad plays and the overlay is up.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.setAnimVisibility

class StandAloneLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        uiContext.isOverlayVisible.subscribe { isOverlayVisible ->
            if (isOverlayVisible && uiContext.playerState.value != PlayerState.FINISHED) {
                // The fade-in animates only when enabled and the view is not already visible, so
                // repeated true emissions apply instantly.
                setAnimVisibility(
                    View.VISIBLE,
                    if (uiContext.isAnimationEnabled && this.visibility != View.VISIBLE) uiContext.animationDuration else 0L
                )
            } else if (this.visibility == View.VISIBLE) {
                // Runs only from VISIBLE, so a hidden view is not hidden again.
                setAnimVisibility(
                    View.GONE,
                    if (uiContext.isAnimationEnabled) uiContext.animationDuration else 0L
                )
            }
        }
        uiContext.playerState.subscribe {
            val player = uiContext.player ?: return@subscribe
            // Sets visibility directly with no animation, and does nothing while no player is
            // attached.
            if (!player.isPlayingAd &&
                uiContext.isOverlayVisible.value
            ) {
                this@StandAloneLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun unbind(uiContext: UiContext) {}
}
