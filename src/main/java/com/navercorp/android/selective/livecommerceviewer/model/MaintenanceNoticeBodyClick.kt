/*
 * Calls the supplied callback when invoked; a null callback is replaced by a no-op at
 * construction.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class MaintenanceNoticeBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
