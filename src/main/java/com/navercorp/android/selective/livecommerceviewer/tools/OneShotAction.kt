/*
 * Runs a wrapped action on the first invoke only, and reset allows one more run.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

/**
 * 무조건 1번만 실행되는 Action
 */
class OneShotAction<T>(private val action: (T) -> Unit) {
    private var isAlreadyInvokeAction = false

    fun reset() {
        isAlreadyInvokeAction = false
    }

    operator fun invoke(param: T) {
        if (isAlreadyInvokeAction) return
        // The flag is set before the action runs, so a nested invoke from inside the action is
        // ignored.
        isAlreadyInvokeAction = true
        action.invoke(param)
    }
}
