/*
 * Copies a screen mode string, fixed at construction, onto each event the setter is applied to.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 스크린 모드를 설정하는 함수
 */
internal class ScreenModeSetter(private val screenMode: String) : (Event) -> Unit {
    private fun applyScreenMode(event: Event) {
        event.screenMode(screenMode)
    }

    override fun invoke(event: Event) = applyScreenMode(event)
}
