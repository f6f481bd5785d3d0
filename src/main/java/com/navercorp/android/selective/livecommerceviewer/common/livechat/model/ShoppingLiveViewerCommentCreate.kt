package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

/** Body of a new comment; in a live-solution viewer it also carries the user's display nickname. */
data class ShoppingLiveViewerCommentCreate(val contents: String, val commentType: String, val nickname: String? = null) {
    val displayNickNameIfLiveSolution: ShoppingLiveViewerCommentCreate
        get() = if (ShoppingLiveViewerSdkConfigsManager.isLiveSolution()) copy(nickname = ShoppingLiveViewerSdkConfigsManager.userId) else this
}
