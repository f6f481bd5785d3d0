/*
 * Forwards each invocation to the nullable callback, with an empty lambda standing in for null.
 */
package com.navercorp.android.selective.livecommerceviewer.model

internal class SubtitleAlertBodyClick(
    private val bodyClickAction: (() -> Unit)?
) : () -> Unit by (bodyClickAction ?: {})
