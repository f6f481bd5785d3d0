package com.navercorp.android.selective.livecommerceviewer.common.model

/** Service configuration the host sets on CommonManager (cleared on logout). */
class Config
