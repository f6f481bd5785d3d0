/*
 * Models an activity lifecycle as four states. Current and per-class states are read from
 * ActivityLifecycleObserver, and subscriptions are returned as Runnables that wrap the Rx
 * disposable. The destroyed and background checks ignore DESTROYED and STOPPED while a
 * configuration change is flagged.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.DisposableRunnable

enum class PlayerState {
    CREATED, STARTED, STOPPED, DESTROYED;

    // While set, DESTROYED and STOPPED are not reported as destroyed or in background
    internal var isChangingConfigurations = false

    companion object {

        val current: PlayerState
            get() = ActivityLifecycleObserver.currentLifecycle

        @JvmStatic
        fun from(clazz: Class<*>): PlayerState =
            ActivityLifecycleObserver.getLifecycleState(clazz)


        @JvmStatic
        fun subscribe(observer: (state: PlayerState) -> Unit): Runnable {
            val disposable = ActivityLifecycleObserver.lifecycleChanges
                    .subscribe { observer(it) }
            return DisposableRunnable(disposable)
        }


        @JvmStatic
        fun subscribe(clazz: Class<*>, observer: (state: PlayerState) -> Unit): Runnable {
            // An event whose activity reference yields null is dropped, because
            // Class.isInstance(null) is false.
            val disposable = ActivityLifecycleObserver.activityLifecycleChanges
                    .filter { clazz.isInstance(it.activityRef.get()) }
                    .subscribe { observer(it.lifecycle) }
            return DisposableRunnable(disposable)
        }
    }

    val isDestroyed: Boolean
        get() {
            return when (this) {
                DESTROYED -> !isChangingConfigurations
                else -> false
            }
        }

    /**
     * This check ignores the configuration flag.
     */
    val isInForeground: Boolean
        get() {
            return when (this) {
                CREATED, STARTED -> true
                else -> false
            }
        }

    /**
     * A STOPPED state during a configuration change is reported as neither foreground nor
     * background.
     */
    val isInBackground: Boolean
        get() {
            return when (this) {
                STOPPED -> !isChangingConfigurations
                else -> false
            }
        }
}
