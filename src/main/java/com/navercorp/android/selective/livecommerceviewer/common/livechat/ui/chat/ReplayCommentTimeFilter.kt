/*
 * Predicate that keeps a replay comment only when its creation time is present and, after
 * toMillisOrZero, does not exceed limitMillis.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ReplayCommentResponse
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toMillisOrZero

internal class ReplayCommentTimeFilter(
    private val limitMillis: Long
) : (ReplayCommentResponse) -> Boolean {
    override fun invoke(it: ReplayCommentResponse): Boolean {
        // A missing time becomes -1, which fails the time >= 0 check, so such comments are always
        // dropped.
        val time = it.createdAtMilli ?: -1L
        return time >= 0 && time.toMillisOrZero() <= limitMillis
    }
}
