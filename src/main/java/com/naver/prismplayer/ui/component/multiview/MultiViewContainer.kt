/*
 * Hosts the player's multi-view video layout inside the player UI, rebuilding it when a UI context
 * is attached or the player reports it has loaded. Each rebuild needs an enclosing
 * PrismPlayerView, a player and its media, and hides the container when any is missing. The layout
 * kind comes from the XML type attribute when set, otherwise from the media's track count.
 */
package com.naver.prismplayer.ui.component.multiview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.Media2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.utils.findParentOfType
import com.naver.prismplayer.video.MultiViewLayout

open class MultiViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerListener, UiComponent, MultiViewLayout.Marker {

    private var uiContext: UiContext? = null

    private var addedView: View? = null

    enum class LayoutType {
        GRID,
        LIST
    }
    private var layoutType: LayoutType? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiViewLayout)
        if (typedArray.hasValue(R.styleable.MultiViewLayout_type)) {
            val index = typedArray.getInt(R.styleable.MultiViewLayout_type, 0)
            // The attribute's integer indexes LayoutType in declaration order, so 0 gives GRID and
            // 1 gives LIST.
            layoutType = LayoutType.values()[index]
        }
        typedArray.recycle()
    }

    private fun attachMediaView(): Boolean {
        val prismPlayerView = findParentOfType(PrismPlayerView::class.java) ?: return false
        val player = uiContext?.player ?: return false
        val media = player.media ?: return false
        // Unregistering the old layout from the player view and this container keeps one media
        // layout per container.
        addedView?.let {
            prismPlayerView.removeLayout(it)
            removeView(it)
        }
        val newView = createMediaView(context, media)
        // Index 0 puts the media layout beneath any other children of this frame.
        addView(newView, 0)
        prismPlayerView.addLayout(newView)
        addedView = newView
        return true
    }

    private fun updateVisibility() {
        // A false result, such as no parent PrismPlayerView yet, makes the container GONE.
        visibility = if (attachMediaView()) VISIBLE else GONE
    }

    override fun onLoaded() {
        updateVisibility()
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        updateVisibility()
    }

    override fun detachUiContext(uiContext: UiContext) {
        // With the context cleared, a later onLoaded finds no player and hides the container.
        this.uiContext = null
    }

    protected open fun createMediaView(context: Context, media: Media2): View {
        when (layoutType) {
            LayoutType.GRID -> return GridMultiViewLayout(context)
            LayoutType.LIST -> return ListMultiViewLayout(context)
            else -> {}
        }
        // Without a configured type, the grid is used only for the grid track count.
        val streamMetadata = media.multiTrackInfo
        // Seven tracks give a grid; six, eight, or missing track info (null size) give a list.
        return when (streamMetadata?.multiTracks?.size) {
            GRID_LAYOUT_COUNT -> GridMultiViewLayout(context)
            else -> ListMultiViewLayout(context)
        }
    }

    companion object {
        private const val GRID_LAYOUT_COUNT = 7
    }
}
