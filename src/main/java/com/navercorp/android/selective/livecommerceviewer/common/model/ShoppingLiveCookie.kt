package com.navercorp.android.selective.livecommerceviewer.common.model

/** The live service's cookie the host sets on CommonManager. */
class ShoppingLiveCookie
