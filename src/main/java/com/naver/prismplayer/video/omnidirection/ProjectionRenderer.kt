package com.naver.prismplayer.video.omnidirection

/** Renders 360° video; an optional extension loaded by reflection. */
interface ProjectionRenderer
