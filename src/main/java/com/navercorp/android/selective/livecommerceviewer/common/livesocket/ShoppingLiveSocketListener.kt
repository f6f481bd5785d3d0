package com.navercorp.android.selective.livecommerceviewer.common.livesocket

/** Hears a live's socket events (the listeners that extend it name the events). */
interface ShoppingLiveSocketListener
