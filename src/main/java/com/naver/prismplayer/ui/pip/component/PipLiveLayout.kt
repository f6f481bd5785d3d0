/*
 * Shows this layout only once the live status model reports the stream as STOPPED or ENDED, and
 * hides it otherwise.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.utils.observe

open class PipLiveLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    override fun bindUiContext(uiContext: UiContext) {
        uiContext.liveStatusModel.observe { model ->
            visibility = when (model.liveStatus) {
                // Any other status falls to GONE, so while hidden the layout takes no space.
                LiveStatus.STOPPED, LiveStatus.ENDED -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun unbindUiContext(uiContext: UiContext) {

    }
}
