/*
 * A picture-in-picture text banner that re-runs its layout 300 ms after a configuration change. It
 * does this only while it is preempted, opened and visible; otherwise only the base view handles
 * the change.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

class PipInnerTextBannerView : PipBannerBaseView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (!preempted || state != BannerState.OPENED || visibility != VISIBLE) return
        // Re-apply the banner layout once the configuration change has settled
        postDelayed({ relayout() }, 300)
    }


}
