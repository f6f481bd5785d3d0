/*
 * Turns the display cutout's safe insets into padding, via a window-insets listener set at
 * construction on API 28 and later.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Display cutout의 safe inset을 padding으로 적용하는 레이아웃.
 */
open class DisplayCutoutLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        //display cutout은 Android 9(API레벨 28)이상에서만 제공된다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOnApplyWindowInsetsListener { _, insets ->
                insets.displayCutout?.let {
                    // Cutout padding applies only while system window insets exist; otherwise it
                    // resets to zero. A null cutout leaves padding unchanged.
                    if (insets.hasSystemWindowInsets()) {
                        setPadding(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom)
                    } else {
                        setPadding(0, 0, 0, 0)
                    }
                }
                // Children receive these insets with the cutout consumed.
                insets.consumeDisplayCutout()
            }
        }
    }
}
