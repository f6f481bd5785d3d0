package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

/** Accessibility role a view announces (applyAccessibilityRole). */
enum class ViewType {
    BUTTON,
    RADIO_BUTTON,
    CHECKBOX,
}
