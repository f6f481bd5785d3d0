/*
 * Bundles five audio analytics listeners, each wrapped in an AnalyticsListenerHolder, into one
 * AnalyticsListenerList. The play-count and play-time listeners get the context and the sid as a
 * string, and the event listener gets the deviceId.
 */
package com.naver.prismplayer.analytics.audio

import android.content.Context
import com.naver.prismplayer.analytics.AnalyticsListenerHolder
import com.naver.prismplayer.analytics.AnalyticsListenerList
import com.naver.prismplayer.player.Player2
import kotlin.jvm.JvmOverloads

class AudioAnalytics @JvmOverloads constructor(context: Context, sid: Int, deviceId: String = Player2.config().deviceId()) : AnalyticsListenerList(
        listOf(
                AnalyticsListenerHolder(AudioPlayCountAnalytics(context, sid.toString())),
                AnalyticsListenerHolder(AudioPlayTimeAnalytics(context, sid.toString())),
                AnalyticsListenerHolder(AudioAnalyticsEvent(deviceId = deviceId)),
                AnalyticsListenerHolder(AudioSessionAnalytics()),
                AnalyticsListenerHolder(AudioCommonAnalytics())
        )
)
