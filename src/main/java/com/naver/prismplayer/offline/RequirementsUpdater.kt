/*
 * Builds ExoPlayer Requirements from the given flag bits and applies them to the shared ExoPlayer
 * download manager.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.scheduler.Requirements

internal class RequirementsUpdater(private val requirementsFlags: Int) : () -> Unit {
    override fun invoke() {
        DownloadManager.downloadManager.setRequirements(Requirements(requirementsFlags))
    }
}
