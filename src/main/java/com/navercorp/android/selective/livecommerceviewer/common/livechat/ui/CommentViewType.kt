package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui

import android.view.ViewGroup
import resources.R

/** The rows of the comment list; type is the RecyclerView view type (the ordinal). */
internal enum class CommentViewType(val creator: (ViewGroup) -> CommentViewHolder) {
    USER({ UserViewHolder(it) }),
    NOTICE({ NoticeViewHolder(it) }),
    SYSTEM({ SystemViewHolder(it) }),
    EMPTY({ object : CommentViewHolder(it, R.layout.item_system_comment) {} });

    val type: Int get() = ordinal
}
