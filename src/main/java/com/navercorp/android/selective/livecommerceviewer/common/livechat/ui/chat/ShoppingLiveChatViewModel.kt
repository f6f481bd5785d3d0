/*
 * Keeps this live's comment list and sends the user's comments, reports and notices through a
 * repository owned by the view model. New pages of comments, notices created here and socket
 * notices are all merged into one private list. Each merge publishes commentsChanged, so observers
 * re-read comments. Failures publish errorMessage. Comment and notice creation hand callback
 * objects this view model.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerRepository
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveBaseCommentResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.OneShotAction
import com.navercorp.android.selective.livecommerceviewer.common.tools.Event
import errors.ApiError
import observer.BaseSubscriber

/** The live chat: the comment list read page by page from its cursor, writing comments and notices. */
class ShoppingLiveChatViewModel : ViewModel() {
    companion object {
        val TAG: String = ShoppingLiveChatViewModel::class.java.simpleName
    }

    /**
     * Created per view model; onCleared disposes its work, so callbacks stop once the screen is
     * gone.
     */
    private val repository = ShoppingLiveViewerRepository()
    /**
     * comments hands out this same list, not a copy, so a reader sees later additions and should
     * redraw on commentsChanged.
     */
    private val _comments = ArrayList<ShoppingLiveBaseCommentResult>()
    val comments: List<ShoppingLiveBaseCommentResult> get() = _comments
    /**
     * Set liveId and status before any request. Comment creation sends liveId as an Int, so it
     * must fit in 32 bits.
     */
    var liveId = 0L
    var status = ""
    /**
     * Holds the retry built after a failed page read. A successful comment creation clears it.
     */
    private var pendingAction: OneShotAction<Unit>? = null
    /**
     * The notice most recently sent by createNotice. A second call before the first answer
     * replaces it, so addCreatedNotice adds the newer one.
     */
    private var lastNotice: ShoppingLiveNoticeResult? = null

    /** Signals that the list changed. */
    val commentsChanged = MutableLiveData<Unit>()
    val chatScrollable = MutableLiveData(true)
    val chatVisible = MutableLiveData(true)
    val commentInput = MutableLiveData("")
    val errorMessage = MutableLiveData<String?>()
    val longClickedComment = MutableLiveData<Event<ShoppingLiveUserChatResult>>()
    /** Comment numbers this user reported. */
    val reportedComments = MutableLiveData<List<Long>>(emptyList())
    /**
     * Kept private; noticeCreated() returns this same object for observing.
     */
    private val noticeCreated = MutableLiveData<Unit>()

    fun noticeCreated() = noticeCreated

    fun getPendingAction() = pendingAction

    fun setPendingAction(action: OneShotAction<Unit>) {
        pendingAction = action
    }

    fun setChatScrollable(value: Boolean) {
        chatScrollable.value = value
    }

    /** The user id that marks this user's own questions. */
    fun getMessageOptions(): String? = ShoppingLiveViewerSdkConfigsManager.getUserDataUserId()

    /**
     * Returning true marks the long click as consumed, following Android's long-click listener
     * rule.
     */
    fun onCommentLongClick(result: ShoppingLiveUserChatResult): Boolean {
        longClickedComment.value = Event(result)
        return true
    }

    /** Reads the next page of comments (the repository keeps the cursor). */
    fun requestCommentsSince(timestamp: Long) {
        // A page adds only comments whose commentNo is not in the list yet. Example: the list
        // holds 1 and 2 and the page brings 2 and 3, so only 3 is added. A null list adds nothing
        // but still signals a change.
        repository.getUserChatList(liveId).subscribe({ page ->
            // Comments this user wrote are in the list already.
            page.list?.filter { new -> _comments.none { it.commentNo == new.commentNo } }?.let { _comments.addAll(it) }
            updateCommentUi()
        }, { e ->
            val error = ApiError(e)
            errorMessage.value = error.message
            OneShotAction(ExternalTokenRetryHandler(error, this, timestamp)).also { pendingAction = it }.invoke(Unit)
        })
    }

    fun reportComment(result: ShoppingLiveUserChatResult) {
        // A comment without a number is never sent for reporting.
        val commentNo = result.commentNo ?: return
        repository.reportComment(liveId, commentNo, object : BaseSubscriber<Void>() {
            override fun onCompletion() {
                // Appends to a new list, so observers see a new value. Reporting the same number
                // twice stores it twice.
                reportedComments.value = reportedComments.value.orEmpty() + commentNo
            }

            override fun onFailure(error: ApiError) {
                errorMessage.value = error.message
            }
        })
    }

    /**
     * A new comment is a retry with no parent and type NORMAL by default.
     */
    fun createComment(contents: String, commentType: String = "NORMAL") = retryCreateComment(null, contents, commentType)

    fun retryCreateComment(parentId: Int?, contents: String?, type: String?) {
        // Null contents or type are sent as empty strings. The callback keeps the originals for a
        // later retry.
        repository.createComment(liveId.toInt(), contents.orEmpty(), status, type.orEmpty(), CreateCommentCallback(contents, type, this, parentId))
    }

    fun onCreateCommentSuccess(value: ShoppingLiveUserChatResult, contents: String?, type: String?) {
        pendingAction = null
        _comments.add(value)
    }

    fun showCreateCommentError(message: String?, contents: String?, type: String?) {
        errorMessage.value = message
    }

    fun clearCommentInput(contents: String?) {
        // Clears the input only if it still holds the sent text, so anything typed meanwhile
        // stays.
        if (commentInput.value == contents) commentInput.value = ""
    }

    fun updateCommentUi() {
        // setValue must run on the main thread. Each call re-sends Unit, so every change reaches
        // observers.
        commentsChanged.value = Unit
    }

    fun createNotice(message: String) {
        // The notice's broadcastId is this live. It is remembered so addCreatedNotice can show it
        // after the server answers.
        val notice = ShoppingLiveNoticeResult(broadcastId = liveId, message = message).also { lastNotice = it }
        repository.createLiveNotice(notice, CreateNoticeCallback(notice, this))
    }

    /** Puts the notice just created into the list. */
    fun addCreatedNotice() {
        // Does nothing when no notice has been created.
        val notice = lastNotice ?: return
        _comments.add(ShoppingLiveSessionIoNoticeResult(message = notice.message.orEmpty(), id = notice.id))
        updateCommentUi()
    }

    /** A notice from the live's socket: a deleted one leaves the list, another joins it. */
    fun onSocketNotice(notice: ShoppingLiveSessionIoNoticeResult) {
        // A deleted notice removes every socket notice with that id, including one added by
        // addCreatedNotice. A notice that is not deleted is appended without a duplicate check.
        if (notice.deleted == true) _comments.removeAll { it is ShoppingLiveSessionIoNoticeResult && it.id == notice.id } else _comments.add(notice)
        updateCommentUi()
    }

    fun showNoticeError(error: ApiError) {
        errorMessage.value = error.message
    }

    override fun onCleared() {
        repository.disposeAll()
    }
}
