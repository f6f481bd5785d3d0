/*
 * Reference-counting helpers that act only on SharedSurface instances: other surfaces come back
 * unchanged from increment and are ignored by decrement.
 */
package com.naver.prismplayer.ui

import android.graphics.SurfaceTexture
import android.view.Surface

internal val SurfaceTexture.sharedSurface: SharedSurface?
    get() = SharedSurface.obtain(this)

internal fun Surface.incrementRefCount(reason: String? = null): Surface? {
    return if (this is SharedSurface) {
        this.acquire(reason)
    } else {
        this
    }
}

internal fun Surface.decrementRefCount(reason: String? = null) {
    (this as? SharedSurface)?.release(reason)
}
