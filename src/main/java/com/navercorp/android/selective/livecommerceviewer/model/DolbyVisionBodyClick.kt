/*
 * Forwards each invocation to the nullable callback, using an empty lambda when none is supplied.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class DolbyVisionBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
