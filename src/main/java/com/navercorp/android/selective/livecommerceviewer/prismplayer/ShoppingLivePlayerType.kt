package com.navercorp.android.selective.livecommerceviewer.prismplayer

/** The viewer's players: the broadcast's and the standby video's before the live starts. */
enum class ShoppingLivePlayerType { LIVE_PLAYER, STANDBY_PLAYER }
