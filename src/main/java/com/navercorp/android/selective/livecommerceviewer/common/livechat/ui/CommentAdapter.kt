/*
 * Feeds the chat's comment list, read live from the view model, into a RecyclerView, picking one
 * of three row layouts per comment class and binding it with the current font size. Each row click
 * passes the result of the isChatScrollable callback back to the view model. While fade-in is
 * switched on, views fade in as they attach to the window, each later than the one before, until
 * the caller switches it off; calling setNeedFadeIn(true) restarts that sequence.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveBaseCommentResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSystemChatResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat.ShoppingLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLog
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ViewAnimationHelper
import com.navercorp.android.selective.livecommerceviewer.ui.chat.ShoppingLiveViewerChatViewController

internal class CommentAdapter(
    private val isChatScrollable: () -> Boolean,
    private val viewModel: ShoppingLiveChatViewModel
) : RecyclerView.Adapter<CommentViewHolder>() {

    companion object {
        /**
         * Step added to the fade-in value for each attached view while fade-in is on.
         */
        private const val FADE_IN_DURATION = 50L
    }

    private var needFadeIn = false

    // Each attached item fades in a bit later than the previous one
    private var fadeInDurationSum: Long = FADE_IN_DURATION

    /**
     * Text size handed to every view holder bind; setLandscape switches it between 12 and 13.
     */
    private var fontSizeDp: Float = 13f

    /**
     * Returns null instead of throwing for an index outside the list, such as -1 or a position the
     * list no longer has.
     */
    fun getCommentAt(position: Int): ShoppingLiveBaseCommentResult? {
        return viewModel.comments.getOrNull(position)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // Set on every bind, so a recycled row replaces its old listener.
        holder.itemView.setOnClickListener {
            viewModel.setChatScrollable(isChatScrollable.invoke())
        }
        // The EMPTY type has no branch, so such rows are left unbound; each `?: return` also skips
        // binding when the comment is missing or of the wrong class.
        when (holder.itemViewType) {
            CommentViewType.USER.type -> (holder as UserViewHolder).bindUser(getCommentAt(position) as? ShoppingLiveUserChatResult ?: return, viewModel, fontSizeDp)
            CommentViewType.NOTICE.type -> (holder as NoticeViewHolder).bindNotice(getCommentAt(position) ?: return, fontSizeDp)
            CommentViewType.SYSTEM.type -> (holder as SystemViewHolder).bindSystem(getCommentAt(position) ?: return, fontSizeDp)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        // Looks the enum entry up by its index in values(), so each CommentViewType's type value
        // must equal its ordinal.
        return CommentViewType.values()[viewType].creator(parent) as CommentViewHolder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLandscape(isLandscape: Boolean) {
        this.fontSizeDp = if (isLandscape) 12f else 13f
        // Rebinds every row so the new font size reaches rows already on screen.
        notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: CommentViewHolder) {
        if (needFadeIn) {
            // Can be NO_POSITION (-1) for a detached adapter item, in which case the logged
            // message is null.
            val position = holder.bindingAdapterPosition
            DebugLog.d(ShoppingLiveViewerChatViewController.TAG,
                "[fade in] position:$position message:${getCommentAt(position)?.message} itemCount:${itemCount}"
            )
            // The value grows by 50 per attached view, so the first three views get 50, 100 and
            // 150.
            ViewAnimationHelper.fadeIn(holder.itemView, fadeInDurationSum)
            fadeInDurationSum += FADE_IN_DURATION
        }
    }

    override fun getItemCount() = viewModel.comments.size

    override fun getItemViewType(position: Int): Int {
        // Comments of any other class, or a position with no comment, map to EMPTY.
        return when (getCommentAt(position)) {
            is ShoppingLiveSystemChatResult -> CommentViewType.SYSTEM.type
            is ShoppingLiveUserChatResult -> CommentViewType.USER.type
            is ShoppingLiveSessionIoNoticeResult -> CommentViewType.NOTICE.type
            else -> CommentViewType.EMPTY.type
        }
    }

    fun setNeedFadeIn(value: Boolean) {
        DebugLog.d(ShoppingLiveViewerChatViewController.TAG, "[setNeedFadeIn] value:$value")
        this.needFadeIn = value
        // Only switching on resets the sum to 50; switching off keeps the sum, which the next true
        // call resets.
        if (value) {
            fadeInDurationSum = FADE_IN_DURATION
        }
    }
}
