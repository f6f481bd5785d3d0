/*
 * Runs the given callback when invoked; a null callback makes invocation do nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class RebateNoticeBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
