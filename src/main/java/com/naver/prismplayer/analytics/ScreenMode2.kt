/*
 * Lists the screen modes reported to analytics, each with a short code for pc and a full name for
 * qoe.
 */
package com.naver.prismplayer.analytics

enum class ScreenMode2 {
    /** 작은 화면 */
    NORMAL,
    /** 꽉찬 화면(사용자 전체화면 포함) */
    FULL,
    /** 팝업 */
    POPUP;

    val pc get() = when(this) {
        NORMAL -> "N"
        FULL -> "F"
        POPUP -> "P"
    }

    val qoe get() = when(this) {
        NORMAL -> "NORMAL"
        FULL -> "FULL"
        POPUP -> "POPUP"
    }
}
typealias ScreenMode = ScreenMode2
