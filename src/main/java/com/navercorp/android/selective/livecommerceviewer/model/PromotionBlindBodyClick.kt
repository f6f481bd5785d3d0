/*
 * Forwards each invocation to the nullable callback, with an empty lambda used when it is null.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class PromotionBlindBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
