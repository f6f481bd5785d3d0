/*
 * Loads a native shared object, first with System.loadLibrary and then, if that throws and a
 * Context is given, by probing the app's native and data directories for the library file. Every
 * failed attempt is logged through Logger2 and the whole sequence is retried.
 */
package com.naver.prismplayer.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.naver.prismplayer.logger.Logger2
import java.io.File

object SharedObjectLoader {

    private const val TAG = "SharedObjectLoader"

    /**
     * Returns false without throwing when the file is missing or System.load fails, so callers can
     * chain candidate directories with ||.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun tryLoadFile(parent: String, libraryName: String): Boolean {
        return try {
            val file = File(parent, libraryName)
            if (file.exists()) {
                System.load(file.absolutePath)
                true
            } else false
        } catch (t: Throwable) {
            Logger2.log(TAG, "loadLibrary: failed to load $parent/$libraryName", t)
            false
        }

    }

    /**
     * Load a shared object
     *
     * @param context If not null, it will serve as a file system fallback
     * @param name Name of shared object
     * @return True if the shared object was loaded, false otherwise
     */
    fun loadLibrary(
        context: Context?,
        name: String
    ): Boolean {
        var retried = 0
        // retried starts at 0 and is pre-incremented before the check against RETRY_COUNT (3), so
        // there are at most four rounds before false is returned.
        do {
            try {
                System.loadLibrary(name)
                return true
            } catch (t: Throwable) {
                Logger2.log(TAG, "loadLibrary: System.loadLibrary failed", t)

                //--------------------------------------------
                // on Failure: try loading from the file system
                //--------------------------------------------
                context?.let {
                    var libraryName = System.mapLibraryName(name)
                    // Falls back to the lib<name>.so pattern when mapLibraryName yields nothing;
                    // for example, name foo gives libfoo.so.
                    if (libraryName.isEmpty()) {
                        libraryName = "lib$name.so"
                    }

                    val nativeLibraryDir = context.applicationInfo.nativeLibraryDir
                    val dataDir = context.applicationInfo.dataDir

                    // Stops at the first directory that loads, in this order: nativeLibraryDir,
                    // then dataDir/lib, dataDir/libs, and the two ABI subfolders.
                    if (tryLoadFile(nativeLibraryDir, libraryName) ||
                        tryLoadFile("$dataDir/lib/", libraryName) ||
                        tryLoadFile("$dataDir/libs/", libraryName) ||
                        tryLoadFile("$dataDir/libs/${Build.CPU_ABI}", libraryName) ||
                        tryLoadFile("$dataDir/libs/${Build.CPU_ABI2}", libraryName)
                    ) {
                        return true
                    }
                }
            }
        } while (++retried <= RETRY_COUNT)
        return false
    }

    private const val RETRY_COUNT = 3
}
