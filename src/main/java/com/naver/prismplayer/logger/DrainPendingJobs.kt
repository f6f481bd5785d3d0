/*
 * Takes the pending jobs out of NeloLogger2: when enabling with jobs queued, returns a copy and
 * empties the queue; otherwise returns null.
 */
package com.naver.prismplayer.logger

import androidx.collection.SparseArrayCompat

internal object DrainPendingJobs {
    @JvmStatic
    fun drain(newValue: Boolean): SparseArrayCompat<() -> Unit>? {
        if (newValue && !NeloLogger2.pendingJobs.isEmpty()) {
            val clone = NeloLogger2.pendingJobs.clone()
            NeloLogger2.pendingJobs.clear()
            return clone
        } else {
            return null
        }
    }

}
