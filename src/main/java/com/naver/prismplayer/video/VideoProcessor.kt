package com.naver.prismplayer.video

/** Processing of decoded video frames. */
interface VideoProcessor {
    /** A filter applied to each frame; optional extensions provide them. */
    interface VideoFilter
}
