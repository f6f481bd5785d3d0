/*
 * Applied with the ad-break notice flag, it turns seeking off while the notice shows and back on
 * once it hides.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiContext

internal class SeekEnabledUpdater(
    private val uiContext: UiContext,
    private val seekBar: ShoppingLiveCustomSeekBar
) : (Boolean) -> Unit {
    override fun invoke(isShowAdBreakNotice: Boolean) {
        // When seeking is disallowed, playback finished or the theme is AD, seekEnabled keeps its
        // current value.
        if (uiContext.isSeekable.value && uiContext.player?.state !== PlayerState.FINISHED && uiContext.seekBarTheme.value !== SeekBarTheme.AD) {
            // 광고 show 되는 경우 seek bar의 touch 방지를 위해.
            seekBar.seekEnabled = !isShowAdBreakNotice
        }
    }
}
