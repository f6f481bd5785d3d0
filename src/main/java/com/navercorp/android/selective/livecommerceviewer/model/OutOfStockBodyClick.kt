/*
 * Invoking this runs the given callback, or does nothing when the callback is null.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class OutOfStockBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
