/*
 * Each invocation goes straight to the required, non-null callback passed at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class NoticeBodyClick(
    private val bodyClickAction: () -> Unit
) : () -> Unit by bodyClickAction
