package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** A page of a replay's comments. */
class ReplayCommentCursorResponse
