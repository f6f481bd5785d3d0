package com.naver.prismplayer.ui.option

class OptionText(val text: String)

/** One choice of an option list; [data] is what choosing it selects. */
class OptionItem(val option: OptionText, val selected: Boolean, val data: Any?)
