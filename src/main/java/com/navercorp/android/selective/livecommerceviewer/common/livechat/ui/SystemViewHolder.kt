/*
 * Binds a system chat comment into a single TextView with the adapter's font size. Unlike the
 * notice row, it always writes the text, using an empty string when the result is not a system
 * comment.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui

import android.view.ViewGroup
import android.widget.TextView

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveBaseCommentResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSystemChatResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setFontSizeDp
import com.navercorp.android.selective.livecommerceviewer.common.tools.TextTransformations

import resources.R as ResourceIds

internal class SystemViewHolder(parent: ViewGroup) : CommentViewHolder(parent, ResourceIds.layout.item_system_comment) {
    fun bindSystem(result: ShoppingLiveBaseCommentResult, sizeDp: Float) {
        itemView.findViewById<TextView>(ResourceIds.id.text).apply {
            // A result of another class clears the row instead of leaving stale text.
            text = (result as? ShoppingLiveSystemChatResult)?.message ?: ""
            transformationMethod = TextTransformations.noTransformation
            setFontSizeDp(sizeDp)
        }
    }
}
