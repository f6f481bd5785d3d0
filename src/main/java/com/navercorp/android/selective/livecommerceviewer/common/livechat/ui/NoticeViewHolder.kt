/*
 * Binds a session notice comment into a single TextView, taking both the message and the text
 * color from the result. Other comment classes are ignored without touching the view. The font
 * size comes from the adapter, so it follows the landscape setting.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui

import android.view.ViewGroup
import android.widget.TextView

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveBaseCommentResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setFontSizeDp
import com.navercorp.android.selective.livecommerceviewer.common.tools.TextTransformations

import resources.R as ResourceIds

internal class NoticeViewHolder(parent: ViewGroup) : CommentViewHolder(parent, ResourceIds.layout.item_notice_comment) {
    fun bindNotice(result: ShoppingLiveBaseCommentResult, sizeDp: Float) {
        // Returns before touching the view, so a non-notice result leaves whatever text and color
        // the row already shows.
        if (result !is ShoppingLiveSessionIoNoticeResult) return
        itemView.findViewById<TextView>(ResourceIds.id.text).apply {
            text = result.message
            setTextColor(result.color)
            transformationMethod = TextTransformations.noTransformation
            setFontSizeDp(sizeDp)
        }
    }
}
