/*
 * Invoking this calls the supplied callback, or does nothing when that callback is null.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class RewardNoticeBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
