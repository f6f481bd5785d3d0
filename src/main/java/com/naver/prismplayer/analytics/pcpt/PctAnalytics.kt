/*
 * Groups the play-count and play-time listeners for one sid into an AnalyticsListenerList.
 */
package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import com.naver.prismplayer.analytics.AnalyticsListenerList
import com.naver.prismplayer.player.Player2
import kotlin.jvm.JvmOverloads

class PctAnalytics @JvmOverloads constructor(context: Context, sid: Int = Player2.config().serviceId()) : AnalyticsListenerList(
        listOf(
                PlayCountAnalytics(context, sid),
                PlayTimeAnalytics(context, sid)
        )
)
