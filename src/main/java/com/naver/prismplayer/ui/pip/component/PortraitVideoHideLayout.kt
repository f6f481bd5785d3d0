/*
 * Frame layout shown only for landscape video: it follows the video size and is visible while the
 * first dimension exceeds the second.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

open class PortraitVideoHideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        uiContext.videoSize.subscribe {
            // Square or taller sizes, such as (720, 1280) or (500, 500), hide it.
            this.visibility = if (it.first > it.second) View.VISIBLE else View.GONE
        }
    }

    override fun unbind(uiContext: UiContext) {
    }
}
