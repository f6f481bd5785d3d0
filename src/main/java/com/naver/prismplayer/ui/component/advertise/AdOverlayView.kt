/*
 * An overlay view driven by player callbacks. When an ad-break notice is hidden, it becomes
 * visible and fades its alpha from 0 to 1 over three seconds. When the player renders its first
 * frame, it is set to GONE. All other ad event types are ignored.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * 광고 Overlay 뷰 입니다.
 */
open class AdOverlayView : View, PlayerListener {
    companion object {
        private const val BLACKOUT_ANIMATE_DURATION = 3000L
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
            context, attrs, defStyleAttr)

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.HIDE_AD_BREAK_NOTICE -> {
                val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f, 1.0f)
                if (null != animator) {
                    visibility = VISIBLE
                    animator.duration = BLACKOUT_ANIMATE_DURATION
                    animator.start()
                }
            }
            else -> {
            }
        }
    }

    override fun onRenderedFirstFrame() {
        visibility = GONE
    }
}
