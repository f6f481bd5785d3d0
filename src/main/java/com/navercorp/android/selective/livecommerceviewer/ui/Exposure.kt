package com.navercorp.android.selective.livecommerceviewer.ui

/**
 * 값이 1f 미만이면 노출된 것으로 본다.
 */
val Float.isExposed: Boolean
    get() = this < 1f

/**
 * 값이 0.5f 미만이면 완전히 노출된 것으로 본다.
 */
val Float.isFullyExposed: Boolean
    get() = this < 0.5f
