package com.naver.prismplayer.player

// simple class for PlayerFocus.FocusCondition
abstract class ConditionBase : PlayerFocus.FocusCondition {
    private var onDone: (() -> Unit)? = null

    override fun request(callerPriority: Int, onDone: () -> Unit) {
        this.onDone = onDone
        onStart(callerPriority)
    }

    // called when the condition is started
    protected open fun onStart(callerPriority: Int) {}

    // call this one to finish the condition
    protected fun finish() {
        this.onDone?.let {
            // Cleared before invoking, so a repeated finish() does nothing and onDone runs at most
            // once per start.
            this.onDone = null
            it()
            // onFinished runs only after onDone has been called.
            onFinished()
        }
    }

    // finished callback in case the condition was marked as done
    protected open fun onFinished() {

    }
}
