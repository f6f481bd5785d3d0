package com.navercorp.android.selective.livecommerceviewer.model.result

/** FAQs of a live and the pinned one. */
data class ShoppingLiveFaqListResult(val broadcastFaqs: List<Any>? = null, val fixedFaq: Any? = null)
