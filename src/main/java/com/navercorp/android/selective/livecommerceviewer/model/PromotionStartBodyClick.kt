/*
 * Invoking this calls the given callback, or nothing if none was given at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class PromotionStartBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
