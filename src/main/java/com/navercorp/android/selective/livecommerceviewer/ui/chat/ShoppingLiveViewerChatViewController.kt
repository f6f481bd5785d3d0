/*
 * Connects the chat view model to the comment RecyclerView and the comment EditText, observing on
 * the fragment's view lifecycle. Each commentsChanged triggers a full adapter refresh with fade-in
 * and registers a global layout listener that receives the current scroll flag; a null
 * chatScrollable counts as scrollable. Input text flows both ways: every edit writes the view
 * model's commentInput, and an observed value is written back into the field only when it differs,
 * which prevents a loop. A long-pressed comment opens a two-button report dialog, and the send
 * button posts the text only when it is not blank.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.chat

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.CommentAdapter
import com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat.ShoppingLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.common.tools.EmojiAwareLengthChecker
import com.navercorp.android.selective.livecommerceviewer.common.tools.EventObserver
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.CommonDialog
import resources.R

/** The live fragment's chat: the comment list (fading new rows in, following the latest; a long press offers to report the comment) and the comment input. */
class ShoppingLiveViewerChatViewController(fragment: Fragment, rootView: View, private val viewModel: ShoppingLiveChatViewModel) {
    companion object {
        /**
         * The class's simple name, usable as a log or fragment tag.
         */
        val TAG: String = ShoppingLiveViewerChatViewController::class.java.simpleName

        /** Longest comment, in EmojiAwareLengthChecker's units (4 a character, 8 an emoji): 100 characters. */
        const val COMMENT_MAX_LENGTH_BYTE = 400
    }

    val commentListView: RecyclerView = rootView.findViewById(R.id.rv_comments)
    /**
     * The view that setCommentListVisibility fades; it is the comment list itself.
     */
    val animatedView: View get() = commentListView
    /**
     * The lambda reads chatScrollable each time it is called, so it always sees the current value,
     * and null counts as scrollable, as it does in onCommentsChanged.
     */
    internal var commentAdapter: CommentAdapter? = CommentAdapter({ viewModel.chatScrollable.value != false }, viewModel)
    /** Time per pixel of the scroll to the latest comment, against the default. */
    val scrollSpeedFactor = 2f
    private val input: EditText = rootView.findViewById(R.id.et_comment)

    init {
        commentListView.layoutManager = LinearLayoutManager(rootView.context)
        commentListView.adapter = commentAdapter
        // The orientation is read once, when the controller is built; the adapter is told it only
        // here.
        commentAdapter?.setLandscape(rootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        val owner = fragment.viewLifecycleOwner
        // The scroll flag is read at the moment of each change, so the decision follows the latest
        // chatScrollable value.
        viewModel.commentsChanged.observe(owner) { onCommentsChanged(viewModel.chatScrollable.value != false) }
        viewModel.noticeCreated().observe(owner) { viewModel.addCreatedNotice() }
        // EventObserver delivers each long press once; the comment is reported only from the
        // positive button, and both buttons dismiss the dialog.
        viewModel.longClickedComment.observe(owner, EventObserver { comment ->
            CommonDialog.Builder().setBody(ResourceUtils.getString(R.string.comment_report_message))
                .setButtonType(CommonDialog.Builder.ButtonType.DOUBLE)
                .setNegativeButton(R.string.sal_cancel) { _, dialog -> dialog.dismiss() }
                .setPositiveButton(R.string.comment_report) { _, dialog -> viewModel.reportComment(comment); dialog.dismiss() }
                .build().show(fragment.childFragmentManager)
        })
        viewModel.chatVisible.observe(owner) { ShoppingLiveViewerChatViewControllerCommentListVisibilitySetter(this).invoke(it) }
        // The comparison avoids a setText that would fire the watchers below, write the same value
        // back and reset the cursor.
        viewModel.commentInput.observe(owner) { if (input.text.toString() != it) input.setText(it) }
        input.addTextChangedListener(object : TextWatcher {
            // Text as it was before the edit, handed to the length checker together with the
            // edit's replaced count.
            private var lastString = ""
            // Number of characters the edit replaced, taken from onTextChanged for the checker.
            private var before = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastString = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this.before = before
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit. For example, 99 characters (396) plus one emoji (8) give
                // 404, which is over the 400 limit.
                EmojiAwareLengthChecker.checkMaxLength(input, s?.toString(), COMMENT_MAX_LENGTH_BYTE, lastString, before)
            }
        })
        // The checker may have put back other text: the input's own text is what stays.
        input.doAfterTextChanged { viewModel.commentInput.value = input.text.toString() }
        rootView.findViewById<View>(R.id.btn_send).setOnClickListener {
            // Empty or whitespace-only text sends nothing; the field is not cleared here.
            input.text.toString().takeIf { it.isNotBlank() }?.let { viewModel.createComment(it) }
        }
    }

    /**
     * Every row is rebound, and setNeedFadeIn is set first so the rebound rows fade in.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onCommentsChanged(shouldScroll: Boolean) {
        commentAdapter?.setNeedFadeIn(true)
        commentAdapter?.notifyDataSetChanged()
        // A new listener is added on each change, carrying that change's shouldScroll flag.
        commentListView.viewTreeObserver.addOnGlobalLayoutListener(ShoppingLiveViewerChatViewControllerCommentListLayoutListener(shouldScroll, this))
    }

    fun scrollToLatestComment() {
        // This is the last index: a null adapter or an empty list gives -1, and nothing scrolls.
        val last = (commentAdapter?.itemCount ?: 0) - 1
        if (last < 0) return
        // The scroller targets the last comment, and the layout manager runs it.
        val scroller = ShoppingLiveViewerChatViewControllerInitRecyclerViewSmoothScroller(this, commentListView.context)
        scroller.targetPosition = last
        commentListView.layoutManager?.startSmoothScroll(scroller)
    }

    fun setCommentListVisibility(isVisible: Boolean) {
        animatedView.animate().alpha(if (isVisible) 1f else 0f)
            .setListener(ShoppingLiveViewerChatViewControllerClearAnimationListener(this))
    }
}
