/*
 * When invoked, passes the URL text to the callback as a plain String.
 */
package com.navercorp.android.selective.livecommerceviewer.model

import android.text.SpannableStringBuilder

internal class NoticeTitleClick(
    private val titleClickAction: (String) -> Unit,
    private val url: SpannableStringBuilder
) : () -> Unit {
    override fun invoke() {
        // The String is built on each call, so later edits to the mutable builder show up in what
        // is passed.
        titleClickAction.invoke(url.toString())
    }
}
