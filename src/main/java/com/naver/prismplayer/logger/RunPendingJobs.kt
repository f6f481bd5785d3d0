/*
 * Runs each drained job in ascending key order, so JOB_INIT (1) precedes JOB_UPDATE_ATTRS (2).
 */
package com.naver.prismplayer.logger

import androidx.collection.SparseArrayCompat

internal object RunPendingJobs {
    @JvmStatic
    fun runAll(jobs: SparseArrayCompat<() -> Unit>?) {
        if (jobs == null) return
        for (x in 0 until jobs.size()) {
            val key = jobs.keyAt(x)
            val job = jobs.valueAt(x)
            job()
        }
    }

}
