/*
 * Forwards each invocation to the nullable callback, falling back to an empty no-op lambda.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class PromotionZeroParticipantsBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
