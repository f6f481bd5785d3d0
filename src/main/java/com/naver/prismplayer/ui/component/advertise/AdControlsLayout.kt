/*
 * Connects this layout to a player through a UI context. Attaching installs an AdControlsListener
 * that wraps the layout on the player, and detaching clears that listener. The layout's own
 * visibility is animated opposite to the UI context's visible stream, using a slide distance
 * converted from dp to pixels and the context's animation duration.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.utils.dpToPx
import com.naver.prismplayer.utils.subscribe
import com.naver.prismplayer.videoadvertise.AdControlsListener

class AdControlsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    /**
     * If the context has no player, no listener is set, but the visibility subscription is still
     * made.
     */
    override fun attachUiContext(uiContext: UiContext) {
        uiContext.player()
            ?.setAdListener(AdControlsListener(this))

        // Slide the ad controls out while the player controls are shown, back in when they hide.
        uiContext.visibleObservable().subscribe { visible ->
            if (visible) {
                this.animateVisibility(false,
                    resources.displayMetrics.dpToPx(41f), uiContext.animationDuration())
            } else {
                this.animateVisibility(true,
                    resources.displayMetrics.dpToPx(41f), uiContext.animationDuration())
            }
        }

    }

    /**
     * Clears the ad listener installed by attachUiContext.
     */
    override fun detachUiContext(uiContext: UiContext) {
        uiContext.player()?.setAdListener(null)
    }
}
