package com.navercorp.android.selective.livecommerceviewer.model

/** Occasion of a live extras request. */
enum class LiveExtraRequestParamsType { DEFAULT, POLLING, RESUME, LONG_POLLING, NONE_STATUS_EXTRA_POLLING, ALARM_ON }
