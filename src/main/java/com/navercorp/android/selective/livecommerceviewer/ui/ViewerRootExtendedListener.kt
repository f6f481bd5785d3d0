/*
 * Adds a single callback that takes a boolean exposure flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

/**
 * ViewerRootListener를 확장한 리스너
 */
interface ViewerRootExtendedListener:ViewerRootListener {

    fun setExposed(value: Boolean)
}
