package com.naver.prismplayer.videoadvertise

/** An ad that a media plays with; [flags] tell how it may be used. */
interface AdMedia {
    val flags: Int

    fun hasFlag(flag: Int) = flags and flag == flag
}
