package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

/** Short-clip pollings: clip info, counts, watching time (DT). */
enum class PollingType { INFO, COUNT, DT }
