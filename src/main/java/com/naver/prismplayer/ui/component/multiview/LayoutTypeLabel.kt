/*
 * Shows a short hint when the multi-view layout changes. The grid layout gets a guide string that
 * fades in and then fades out three seconds later; the list layout leaves the label blank.
 */
package com.naver.prismplayer.ui.component.multiview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.extensions.animateAlpha
import com.naver.prismplayer.ui.listener.PlayerUiListener

open class LayoutTypeLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), PlayerUiListener {

    override fun updateLayoutType(layoutType: MultiViewContainer.LayoutType) {
        text = when (layoutType) {
            MultiViewContainer.LayoutType.GRID -> context.getString(R.string.multi_view_grid_guide)
            MultiViewContainer.LayoutType.LIST -> ""
        }
        // Starting fully transparent keeps an empty label hidden and makes each call begin its
        // fade from zero.
        alpha = 0F
        if (text.isNotEmpty()) {
            animateAlpha(this, 1F)
            postDelayed({
                animateAlpha(this, 0F)
            }, 3000L)
        }
    }
}
