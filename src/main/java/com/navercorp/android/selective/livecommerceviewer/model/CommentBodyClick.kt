/*
 * Wraps an optional callback so that invoking it runs the callback, or does nothing when it is
 * null.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class CommentBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
