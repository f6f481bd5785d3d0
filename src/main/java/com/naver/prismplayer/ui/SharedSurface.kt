/*
 * Callers get a texture's surface from obtain, then count in with acquire and out with release;
 * callers on one texture share the one instance.
 */
package com.naver.prismplayer.ui

import android.graphics.SurfaceTexture
import android.view.Surface
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** One surface per texture, shared by reference count: released when the last holder lets go. */
internal class SharedSurface private constructor(private val texture: SurfaceTexture) : Surface(texture) {
    private var refCount = 0
    private var released = false

    @Synchronized
    fun acquire(reason: String?): Surface? = if (released) null else this.also { refCount++ }

    @Synchronized
    fun release(reason: String?) {
        // Two holders: the first release leaves 1 and returns; the second reaches 0 and releases.
        if (released || --refCount > 0) return
        released = true
        // Out of the map, so a later obtain makes a new surface.
        synchronized(surfaces) { surfaces.remove(texture) }
        super.release()
    }

    companion object {
        private val surfaces = WeakHashMap<SurfaceTexture, WeakReference<SharedSurface>>()

        fun obtain(texture: SurfaceTexture): SharedSurface? = synchronized(surfaces) {
            surfaces[texture]?.get() ?: SharedSurface(texture).also { surfaces[texture] = WeakReference(it) }
        }
    }
}
