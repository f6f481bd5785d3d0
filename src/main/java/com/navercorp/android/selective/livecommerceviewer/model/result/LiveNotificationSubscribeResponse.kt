package com.navercorp.android.selective.livecommerceviewer.model.result

/** Answer to subscribing to live notifications. */
class LiveNotificationSubscribeResponse
