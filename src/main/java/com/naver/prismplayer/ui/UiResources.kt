package com.naver.prismplayer.ui

/** Resource ids the player UI uses. */
object UiResources {
    object DrawableIds {
        val error_icon = R.drawable.error_icon
        val pip_audio_mode = R.drawable.pip_audio_mode
        val pip_play = R.drawable.pip_play
        val pip_pause = R.drawable.pip_pause
        val pip_next_video = R.drawable.pip_next_video
        val repeatOffIcon = R.drawable.repeat_off
        val repeatOneIcon = R.drawable.repeat_one
        val repeatAllIcon = R.drawable.repeat_all
    }

    object StringIds {
        val LIVE_ENDED = R.string.live_ended
    }

    object Styleable {
        val MoreOptionButton = R.styleable.MoreOptionButton
        val MoreOptionButton_isHideInFinished = R.styleable.MoreOptionButton_isHideInFinished
    }
}
