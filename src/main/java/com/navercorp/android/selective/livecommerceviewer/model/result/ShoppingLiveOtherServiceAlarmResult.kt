package com.navercorp.android.selective.livecommerceviewer.model.result

/** Answer to turning a channel's news alarm on or off. */
class ShoppingLiveOtherServiceAlarmResult
