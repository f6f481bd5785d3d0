package com.naver.prismplayer.analytics

/**
 * PIP, BG의 경우 별도로 구분하기 위한 플레이 모드
 */
enum class PlayMode2 {
    NORMAL,
    PIP,
    BG,
    CAST;

    /**
     * Code used for pc. NORMAL is sent as "AP", not as its name.
     */
    val pc get() = when(this) {
        NORMAL -> "AP"
        PIP -> "PIP"
        BG -> "BG"
        CAST -> "CAST"
    }

    val qoe get() = when(this) {
        NORMAL -> "NORMAL"
        PIP -> "PIP"
        // BG is reported as "BACKGROUND" here but as "BG" in pc.
        BG -> "BACKGROUND"
        CAST -> "CAST"
    }
}
typealias PlayerMode = PlayMode2
