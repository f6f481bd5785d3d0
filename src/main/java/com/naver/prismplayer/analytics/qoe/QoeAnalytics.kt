/*
 * Bundles an optional snapshot collector and a QoeAnalyticsImpl into one AnalyticsListenerList,
 * and hands the same collector instance to the impl so both share its state.
 */
package com.naver.prismplayer.analytics.qoe

import android.content.Context
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.analytics.AnalyticsListenerList
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2

/**
 * Passing null for incrementalSnapshotCollector makes listOfNotNull drop it, leaving
 * QoeAnalyticsImpl as the only listener, which then gets a null snapshotCollector.
 */
class QoeAnalytics @JvmOverloads constructor(
    context: Context,
    age: Int? = null,
    gender: String? = null,
    stid: String? = null,
    bCookie: String? = null,
    sid: Int = Player2.defaults().sid(),
    apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE,
    overridePolicyApiUri: String? = null,
    incrementalSnapshotCollector: QoeSnapshotCollector? = QoeSnapshotCollector()
) : AnalyticsListenerList(
    listOfNotNull(
        incrementalSnapshotCollector,
        QoeAnalyticsImpl(
            context = context,
            age = age,
            gender = gender,
            stid = stid,
            bCookie = bCookie,
            sid = sid,
            apiStage = apiStage,
            overridePolicyApiUrl = overridePolicyApiUri,
            snapshotCollector = incrementalSnapshotCollector
        )
    )
) {
    companion object {
        const val TAG = "QoE"

        /**
         * Both flags are computed once on first access; the Logger2 debug check runs but its
         * result is discarded, so each flag is false.
         */
        internal val TRACE: Boolean by lazy {
            Logger2.isDebugEnabled()
            false
        }

        internal val DEBUG: Boolean by lazy {
            Logger2.isDebugEnabled()
            false
        }
    }
}
