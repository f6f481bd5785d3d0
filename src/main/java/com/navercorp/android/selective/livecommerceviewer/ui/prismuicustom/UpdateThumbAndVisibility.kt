/*
 * Applied with a seekable flag and a seek bar theme, it swaps the thumb and progress drawables,
 * sets whether touches seek, and chooses visibility. After playback finishes it does nothing, so
 * the bar keeps its last appearance.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.view.View
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources

internal class UpdateThumbAndVisibility(
    private val uiContext: UiContext,
    private val seekBar: ShoppingLiveCustomSeekBar
) : (Pair<Boolean, SeekBarTheme>) -> Unit {
    override fun invoke(pair: Pair<Boolean, SeekBarTheme>) {
        updateThumbAndVisibility(pair)
    }

    fun updateThumbAndVisibility(theme: Pair<Boolean, SeekBarTheme>) {
        val isSeekable = theme.first
        val seekBarTheme = theme.second
        // Returning early leaves drawables, seekEnabled and visibility untouched.
        if (uiContext.playerState.value === PlayerState.FINISHED) {
            return
        }
        // thumb와 progress bar은 테마 색에 맞게 설정.
        ShoppingLiveCustomSeekBar.setThumb(
            seekBar,
            if (seekBarTheme === SeekBarTheme.CONTENT) {
                // CONTENT restores the bar's default drawables; other themes load theme drawables,
                // with the disabled thumb when not seekable.
                ShoppingLiveCustomSeekBar.getDefaultThumb(seekBar)
            } else {
                ContextCompat.getDrawable(
                    seekBar.context,
                    if (isSeekable) seekBarTheme.seekBarThumbDrawableId else UiResources.DrawableIds.seekBarThumbDisabled
                )
            }
        )
        seekBar.progressDrawable =
            if (seekBarTheme === SeekBarTheme.CONTENT) ShoppingLiveCustomSeekBar.getDefaultProgress(
                seekBar
            ) else ContextCompat.getDrawable(
                seekBar.context,
                seekBarTheme.seekBarProgressDrawableId
            )
        // Set before the visibility checks so the AD branch below can override it to false.
        seekBar.seekEnabled = isSeekable

        // Seek bar visibility
        if (seekBarTheme === SeekBarTheme.AD) {
            // 광고 Seek bar일 경우에는 seek을 막고 보이기
            seekBar.seekEnabled = false
            seekBar.visibility = View.VISIBLE
        } else if (!isSeekable && !uiContext.isShowAdBreakNotice.value && seekBarTheme !== SeekBarTheme.AD) {
            // Hidden only if not seekable and no ad-break notice shows; a seekable non-AD call makes
            // the bar visible again.
            seekBar.visibility = View.INVISIBLE
        } else if (isSeekable) {
            // Reached only for seekable non-AD themes; for example, (false, CONTENT) while the
            // notice shows changes no visibility.
            seekBar.visibility = View.VISIBLE
        }
    }
}
