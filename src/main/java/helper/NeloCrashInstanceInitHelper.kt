package helper

/** Renames the crash-report instance while the viewer runs (init) and restores it (release). */
interface NeloCrashInstanceInitHelper {
    fun init()

    fun release()
}
