package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** A page of user chats; next is the cursor of the following page. */
data class ShoppingLiveUserChatListResult(val next: Long? = null, val list: List<ShoppingLiveUserChatResult>? = null)
