/*
 * Saves the not-met reason in DownloadManager.requirementsNotMetReason before notifying each
 * listener with the requirements and that reason, so the stored value is already current when
 * listeners run.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.scheduler.Requirements

internal class RequirementsChangedNotifier(
    private val notMetReason: Int,
    private val requirements: Requirements
) : () -> Unit {
    override fun invoke() {
        DownloadManager.requirementsNotMetReason.set(notMetReason)
        DownloadManager.listeners.forEach { listener ->
            listener.onRequirementsChanged(requirements, notMetReason)
        }
    }
}
