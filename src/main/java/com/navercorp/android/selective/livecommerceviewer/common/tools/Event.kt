package com.navercorp.android.selective.livecommerceviewer.common.tools

/** A LiveData value that is handed out once. */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }
}
