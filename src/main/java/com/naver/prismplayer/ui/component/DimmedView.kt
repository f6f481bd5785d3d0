/*
 * A view painted with a translucent overlay color that fades in or out whenever the bound
 * UiContext reports the overlay's visibility changing. The color comes from the overlayColor
 * attribute, defaulting to half-transparent black. show bypasses the fade and makes the view
 * visible immediately.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.listener.PlayerListener

class DimmedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), UiComponent, PlayerListener {
    private var uiContext: UiContext? = null

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.DimmedView)) {
            setBackgroundColor(
                    getColor(R.styleable.DimmedView_overlayColor, Color.parseColor("#80000000"))
            )
            // Recycling returns the TypedArray to the system, so it must come after the color is
            // read.
            recycle()
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // Fades in and out together with the overlay.
        uiContext.isOverlayVisibleObservable().subscribe { overlayVisible ->
            val duration = if (uiContext.hasDuration()) uiContext.getDuration() else 0L
            // Without a known duration from the UiContext, animateVisibility receives 0L.
            if (overlayVisible) {
                // These checks skip a repeated fade when the view is already in the requested
                // state.
                if (visibility != VISIBLE) {
                    animateVisibility(View.VISIBLE, duration)
                }
            } else {
                if (visibility == VISIBLE) {
                    animateVisibility(View.GONE, duration)
                }
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun show() {
        // Detaching the listener before cancelling means no callback of the cancelled animation
        // runs.
        animation?.setAnimationListener(null)
        animation?.cancel()
        visibility = View.VISIBLE
    }
}
