/*
 * Binds a user chat comment: the text is built by the result's makeComment from the view's context
 * and the view model's message options. A long press on the row is passed to the view model along
 * with the comment.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui

import android.view.ViewGroup
import android.widget.TextView

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat.ShoppingLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setFontSizeDp
import com.navercorp.android.selective.livecommerceviewer.common.tools.TextTransformations

import resources.R as ResourceIds

internal class UserViewHolder(parent: ViewGroup) : CommentViewHolder(parent, ResourceIds.layout.item_user_comment) {

    fun bindUser(result: ShoppingLiveUserChatResult, viewModel: ShoppingLiveChatViewModel, sizeDp: Float) {
        itemView.findViewById<TextView>(ResourceIds.id.text).apply {
            transformationMethod = TextTransformations.noTransformation
            // Set after the transformation method, and built anew on each bind so changed message
            // options take effect when the adapter rebinds.
            text = result.makeComment(context, viewModel.getMessageOptions())
            setFontSizeDp(sizeDp)
        }
        itemView.setOnLongClickListener {
            // The Boolean this returns decides whether the long click counts as consumed; the
            // listener is replaced on each bind, so a recycled row reports its current comment.
            viewModel.onCommentLongClick(result)
        }
    }
}
