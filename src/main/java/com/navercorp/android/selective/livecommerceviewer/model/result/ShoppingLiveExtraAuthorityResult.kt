package com.navercorp.android.selective.livecommerceviewer.model.result

/** What the viewer may do in a live's chat (write notices, ...). */
class ShoppingLiveExtraAuthorityResult
