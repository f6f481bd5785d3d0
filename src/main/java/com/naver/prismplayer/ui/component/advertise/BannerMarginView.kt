/*
 * An ad progress bar that, once bound, repositions itself each time the UI context reports a
 * height. It sets the bottom margin to half that height minus half its own layout height. The side
 * margins are fixed at 15 dp converted to pixels. These margins are written into whichever of four
 * parent layout-param types it holds.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.utils.observe

open class BannerMarginView : AdProgressBar {
    private val horizontalMargin: Int by lazy {
        DisplayUtils.dpToPx(resources.displayMetrics, 15f)
    }

    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet? = null) : this(context, attributes, android.R.attr.progressBarStyleHorizontal)
    @JvmOverloads
    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    override fun bind(uiContext: UiContext) {
        super.bind(uiContext)
        // Keep the banner vertically centred on the observed height with fixed side margins
        uiContext.heightObservable().observe {
            val p = layoutParams
            // Example: a reported height of 400 and a layout height of 100 give 200 - 50 = 150
            // pixels. Integer division drops any half pixel, and WRAP_CONTENT or MATCH_PARENT
            // heights are negative constants that enter the sum unchanged.
            val marginBottom = it / 2 - layoutParams.height / 2
            when (p) {
                is LinearLayout.LayoutParams -> p.apply {
                    bottomMargin = marginBottom
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
                is RelativeLayout.LayoutParams -> p.apply {
                    bottomMargin = marginBottom
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
                is FrameLayout.LayoutParams -> p.apply {
                    bottomMargin = marginBottom
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
                is ConstraintLayout.LayoutParams -> p.apply {
                    bottomMargin = marginBottom
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                }
            }
            // Reassigning layoutParams requests a new layout, and param types not listed above
            // keep their margins.
            layoutParams = p
        }
    }
}
