/*
 * Base row holder for chat comments: it inflates the given layout into the parent without
 * attaching it, and the RecyclerView adds it later.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class CommentViewHolder(parent: ViewGroup, layoutRsId: Int) : RecyclerView.ViewHolder(inflate(parent, layoutRsId)) {

    companion object {
        fun inflate(parent: ViewGroup, layoutRsId: Int): View {
            return LayoutInflater.from(parent.context).inflate(layoutRsId, parent, false)
        }
    }
}
