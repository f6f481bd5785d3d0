/*
 * Data class that bundles the ViewGroup ads draw into with optional extra layouts, all defaulting
 * to null.
 */
package com.naver.prismplayer.videoadvertise

import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Collections

/**
 * Holds the views that ads are displayed in.
 */
data class AdDisplayContainer @JvmOverloads constructor(
    override var adContainer: ViewGroup,
    var nonLinearAdContainer: DialogItemGroup? = null,
    var outerNonLinearAdContainer: FrameLayout? = null,
    var adBreakLayout: FrameLayout? = null,
    var blackOutContainer: FrameLayout? = null
) : DisplayContainer {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; its default is an
     * immutable empty set.
     */
    override var companionAdSlots: Collection<CompanionAdSlot> = Collections.emptySet()
}
