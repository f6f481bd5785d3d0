package com.navercorp.android.selective.livecommerceviewer.model.result

/** Whether a channel's news alarm is on and the channel is kept (zzim). */
data class ShoppingLiveOtherServiceAlarmStatusResult(val newsOn: Boolean? = null, val zzim: Boolean? = null)
