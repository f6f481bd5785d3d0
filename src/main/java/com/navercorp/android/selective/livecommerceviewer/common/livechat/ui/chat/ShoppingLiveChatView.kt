/*
 * Declares what a shopping live chat view offers its host: three LiveData streams to observe
 * (refresh events, loading and visibility), two plain flags for replay mode and chat availability,
 * and commands the host calls to push in chat pages, orientation, live status, keywords,
 * authority, clips, notices, replay seeks and message deletions. The interface fixes only these
 * signatures.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveExtraAuthorityResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplayExtraResult
import livestatus.LiveStatus as LiveStatus3

interface ShoppingLiveChatView {
    val refreshEvent: LiveData<Unit>
    val isReplayMode: Boolean
    val isChatEnabled: Boolean
    val loadingState: LiveData<Boolean>

    val visibilityState: LiveData<Boolean>

    /**
     * Both the chat list and the next value are nullable, so an implementation has to handle
     * either one being absent.
     */
    fun appendChats(
        list: List<ShoppingLiveUserChatResult>?,
        next: Long?
    )

    fun setLandscape(isLandscape: Boolean)

    fun setLiveStatus(liveStatus: LiveStatus3?)

    fun setPromotionKeywords(promotionKeywordList: List<String>)

    fun setChatToggle(toggle: Boolean)

    fun setChatLocked(show: Boolean)

    fun setAuthorityResult(result: ShoppingLiveExtraAuthorityResult?)

    fun setShowing(show: Boolean)

    fun refreshChat()

    fun hideChatInput()

    fun showClip(clipResult: ShoppingLiveClipResult)

    fun showNotice(message: String, pollingMode: Boolean)

    fun hideKeyboard()

    fun seekReplay(extraResult: ShoppingLiveReplayExtraResult, seekMilli: Long)

    /**
     * All the deletion details are nullable; only fromSocket is always given.
     */
    fun onMessageDeleted(
        id: Int?,
        message: String?,
        deleted: Boolean?,
        fromSocket: Boolean
    )
}
