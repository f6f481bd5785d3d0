/*
 * Runs the supplied callback on invoke; passing null gives a function object that does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class PromotionIsNotWinnerBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
