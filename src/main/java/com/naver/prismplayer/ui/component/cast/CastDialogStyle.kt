package com.naver.prismplayer.ui.component.cast

import com.naver.prismplayer.ui.R

/** Layouts of the cast dialog and of its device rows. */
sealed class CastDialogStyle(val layoutId: Int, val itemLayoutId: Int) {
    object Default : CastDialogStyle(R.layout.cast_dialog, R.layout.cast_dialog_item)
}
