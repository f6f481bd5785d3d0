/*
 * Maps each seek bar style (regular content, ads and out-stream ads) to Android resource IDs for
 * its progress drawable, thumb drawable and primary color. Every constant overrides all three
 * abstract getters, so callers read the IDs without branching on the theme.
 */
package com.naver.prismplayer.ui

enum class SeekBarTheme {
    CONTENT {
        override val seekBarProgressDrawableId: Int
            get() = R.drawable.seek_bar_progress_content
        override val seekBarThumbDrawableId: Int
            get() = R.drawable.seek_bar_thumb_content
        override val primaryColor: Int
            get() = R.color.primary_content
    },
    AD {
        override val seekBarProgressDrawableId: Int
            get() = R.drawable.seek_bar_progress_ad
        override val seekBarThumbDrawableId: Int
            get() = R.drawable.seek_bar_thumb_ad
        override val primaryColor: Int
            get() = R.color.primary_ad
    },
    OUT_STREAM_AD {
        override val seekBarProgressDrawableId: Int
            get() = R.drawable.seek_bar_progress_out_stream_ad
        override val seekBarThumbDrawableId: Int
            get() = R.drawable.seek_bar_thumb_out_stream_ad
        override val primaryColor: Int
            get() = R.color.primary_out_stream_ad
    };

    abstract val seekBarProgressDrawableId: Int
    abstract val seekBarThumbDrawableId: Int
    /**
     * Holds a color resource ID, not a color value, so it must be resolved through resources
     * before use.
     */
    abstract val primaryColor: Int
}
