package com.naver.prismplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import com.naver.prismplayer.ui.listener.GestureController
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.cast.CastManager
import com.naver.prismplayer.player.cast.CastProvider

/**
 * The view that holds a player's UI: it makes a [UiContext] around the bound player and binds each
 * [UiComponent] among its descendants to it.
 */
open class PrismPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerListener {

    var uiContext: UiContext? = null
        private set
    private val bound = mutableListOf<UiComponent>()
    private val castEvents = CastProvider.CastEventListener { uiContext?.castEvent?.value = it }

    val player: Player2? get() = uiContext?.player
    private val gestures = GestureController(context) { bound.filterIsInstance<GestureController.GestureListener>() }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    fun bind(player: Player2) {
        unbind()
        val uiContext = UiContext(player).also { this.uiContext = it }
        uiContext.height.value = height
        player.addEventListener(this)
        CastManager.addEventListener(castEvents)
        components(this).forEach { component ->
            bound += component
            (component as? PlayerListener)?.let { player.addEventListener(it) }
            (component as? com.naver.prismplayer.ui.listener.PlayerListener)?.let { uiContext.listeners += it }
            component.bind(uiContext)
        }
    }

    fun unbind() {
        val uiContext = uiContext ?: return
        uiContext.player?.removeEventListener(this)
        CastManager.removeEventListener(castEvents)
        bound.forEach { component ->
            (component as? PlayerListener)?.let { uiContext.player?.removeEventListener(it) }
            component.unbind(uiContext)
        }
        bound.clear()
        uiContext.release()
        this.uiContext = null
    }

    /** Puts [view] under the components, as the media area. */
    fun addLayout(view: View) = addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    fun removeLayout(view: View) = removeView(view)

    override fun onLoaded() {
        val uiContext = uiContext ?: return
        uiContext.player?.let {
            uiContext.isLive.value = it.isLive
            uiContext.isSeekable.value = it.isLive && it.liveDuration > 0
            uiContext.title.value = it.media?.metadata?.title ?: ""
        }
    }

    override fun onStateChanged(state: Player2.PlayerState) {
        uiContext?.playerState?.value = state
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        uiContext?.videoSize?.value = width to height
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        uiContext?.height?.value = h
    }

    private fun components(view: View): List<UiComponent> =
        (if (view is UiComponent) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { components(group.getChildAt(it)) } } ?: emptyList())
}
