/*
 * Bottom overlay that hides while an ad plays. After the base binding it follows the stream type
 * and stays visible for every stream type except AD.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout

open class AdAwareBottomOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomOverlayLayout(context, attrs, defStyleAttr) {
    override fun bind(uiContext: UiContext) {
        super.bind(uiContext)
        // Runs on each stream type emission, so the overlay comes back as soon as the stream type
        // moves off AD.
        uiContext.streamType.subscribe { streamType ->
            visibility = if (streamType != SeekBarTheme.AD) VISIBLE else GONE
        }
    }
}
