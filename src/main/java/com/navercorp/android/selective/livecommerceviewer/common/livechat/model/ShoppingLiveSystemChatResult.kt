/*
 * A chat entry that carries only a system message.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

class ShoppingLiveSystemChatResult(
    message: String
) : ShoppingLiveBaseCommentResult(message = message)
