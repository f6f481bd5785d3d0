package com.navercorp.android.selective.livecommerceviewer.model.result

/** Neighbouring lives for paging. */
class ShoppingLivePagerResult
