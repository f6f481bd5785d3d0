package com.navercorp.android.selective.livecommerceviewer.model.result

/** The live's start-up configuration: the viewer's user data (a guest id for viewers not logged in). */
data class ShoppingLiveInitConfigurationResult(val userData: ShoppingLiveUserDataResult? = null)
