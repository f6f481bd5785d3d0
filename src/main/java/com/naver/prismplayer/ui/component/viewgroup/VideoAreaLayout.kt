/*
 * Sizes this container to the render view's height, which it learns from the UiContext's
 * renderViewSize. When that height reaches the usable display height (display height minus twice
 * the vertical offset), the container fills its parent instead. It then pads top and bottom by the
 * offset while controls are visible. The offset comes from XML attributes and is picked by
 * orientation. attachUiContext must run first, and a configuration change reapplies the last
 * cached size.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

open class VideoAreaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent, UiEventListener, PlayerListener {
    private var uiContext: UiContext? = null
    /**
     * Last size acted on, compared only by height; null before the first emission and after
     * detach.
     */
    private var currentRenderViewSize: Pair<Int, Int>? = null

    private var verticalOffset: Int = 0

    /**
     * Threshold in pixels. Example: a 2000 px display with a 100 px offset gives 1900.
     */
    private var maxAreaHeight = DisplayUtils.getDisplaySize(context).y

    var portraitVerticalOffset: Int = 0

    var landscapeVerticalOffset: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoAreaLayout)
        // Dimensions are resolved to pixels and truncated; the default of 0 means no padding is
        // ever added.
        portraitVerticalOffset = typedArray.getDimension(R.styleable.VideoAreaLayout_portraitVerticalOffset, 0.0f).toInt()
        landscapeVerticalOffset = typedArray.getDimension(R.styleable.VideoAreaLayout_landscapeVerticalOffset, 0.0f).toInt()
        typedArray.recycle()
    }

    // Fits the height to the render view, or fills the parent with vertical padding when the render view is too tall.
    private fun updateRenderViewLayout(size: Pair<Int, Int>) {
        post {
            if (size.second < maxAreaHeight) {
                if (paddingBottom != 0 && paddingTop != 0)
                    setPadding(0, 0, 0, 0)
                // Example: height 600 against 1900 sets exactly 600 px.
                layoutParams.height = size.second
            } else {
                if (paddingBottom != verticalOffset && paddingTop != verticalOffset) {
                    val layerContext1 = uiContext
                    if (layerContext1 != null) {
                        val showControlsEvent = layerContext1.controllerVisible
                        if (showControlsEvent != null && showControlsEvent.value) {
                            setPadding(0, verticalOffset, 0, verticalOffset)
                        } else setPadding(0, 0, 0, 0)
                    } else setPadding(0, 0, 0, 0)
                }
                // -1 is MATCH_PARENT.
                layoutParams.height = -1
            }
            requestLayout()
        }
    }

    override fun applyVisibilityPadding(visible: Boolean) {
        if (visible) {
            // Padding returns only when filling the parent with a positive offset.
            if (verticalOffset > 0 && layoutParams.height == -1) {
                setPadding(0, verticalOffset, 0, verticalOffset)
            }
        } else setPadding(0, 0, 0, 0)
    }

    private fun updateOffsetForOrientation(orientation: Int) {
        // 2 is ORIENTATION_LANDSCAPE; any other value uses the portrait offset.
        setVerticalOffset(if (orientation == 2) landscapeVerticalOffset else portraitVerticalOffset)
    }

    private fun setVerticalOffset(offset: Int) {
        verticalOffset = offset
        val context = getContext()
        maxAreaHeight = DisplayUtils.getDisplaySize(context).y - offset * 2
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.renderViewSize.observe {
            val localRenderViewSize = currentRenderViewSize
            // Width-only changes and repeated heights cause no relayout.
            if (localRenderViewSize == null || localRenderViewSize.second != it.second) {
                currentRenderViewSize = it
                updateRenderViewLayout(it)
            }
        }
        updateOffsetForOrientation(resources.configuration.orientation)
    }

    override fun detachUiContext(uiContext: UiContext) {
        uiContext.run {
            // Clearing the cache makes the next attach lay out on its first size.
            currentRenderViewSize = null
        }
        this.uiContext = null
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // A null configuration is treated as portrait.
        updateOffsetForOrientation(configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
        // Reapplies the cached size so the new threshold takes effect.
        currentRenderViewSize?.run {
            updateRenderViewLayout(this)
        }
    }
}
