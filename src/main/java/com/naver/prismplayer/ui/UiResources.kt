/*
 * Gathers generated R ids the player UI uses as named properties, grouped by kind: drawables,
 * strings and styleable attributes.
 */
package com.naver.prismplayer.ui

/** Resource ids the player UI uses. */
object UiResources {
    /**
     * Drawable ids for the error icon, the PiP controls, the three repeat-mode icons and a
     * disabled seek-bar thumb.
     */
    object DrawableIds {
        val error_icon = R.drawable.error_icon
        val pip_audio_mode = R.drawable.pip_audio_mode
        val pip_play = R.drawable.pip_play
        val pip_pause = R.drawable.pip_pause
        val pip_next_video = R.drawable.pip_next_video
        val repeatOffIcon = R.drawable.repeat_off
        val repeatOneIcon = R.drawable.repeat_one
        val repeatAllIcon = R.drawable.repeat_all
        val seekBarThumbDisabled = R.drawable.seek_bar_thumb_disabled
    }

    object StringIds {
        val LIVE_ENDED = R.string.live_ended
    }

    /**
     * Each bare name is the attribute-id array to pass to obtainStyledAttributes; each Name_attr
     * is the index of one attribute within that array.
     */
    object Styleable {
        val MoreOptionButton = R.styleable.MoreOptionButton
        /**
         * Read as an index into MoreOptionButton, as each index below is into the array just
         * before it.
         */
        val MoreOptionButton_isHideInFinished = R.styleable.MoreOptionButton_isHideInFinished
        val DrawingSeekProgressBar = R.styleable.DrawingSeekProgressBar
        val DrawingSeekProgressBar_playedColor = R.styleable.DrawingSeekProgressBar_playedColor
        val DrawingSeekProgressBar_bufferedColor = R.styleable.DrawingSeekProgressBar_bufferedColor
        val DrawingSeekProgressBar_unplayedColor = R.styleable.DrawingSeekProgressBar_unplayedColor
        val DrawingSeekProgressBar_barHeight = R.styleable.DrawingSeekProgressBar_barHeight
        val DrawingSeekProgressBar_barCornerRadius = R.styleable.DrawingSeekProgressBar_barCornerRadius
        val SeekThumbnailImageView = R.styleable.SeekThumbnailImageView
        val SeekThumbnailImageView_defaultSize = R.styleable.SeekThumbnailImageView_defaultSize
        val SeekThumbnailImageView_largeSize = R.styleable.SeekThumbnailImageView_largeSize
    }
}
