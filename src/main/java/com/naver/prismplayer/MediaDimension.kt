/*
 * Describes a video's dimension type, projection, stereo mode, pitch, roll and yaw angles, copy
 * protection and HDR type. Every field has a default, and EMPTY marks media with no dimension
 * information.
 */
package com.naver.prismplayer

/**
 * 360 video에 대한 정보
 */
data class MediaDimension(
    val dimensionType: DimensionType = DimensionType.DIMENSION_NORMAL,
    val projectionType: ProjectionType = ProjectionType.PROJECTION_PLAIN,
    val stereoMode: NoOp = NoOp.STEREO_MONO,
    val pitch: Float = 0F,
    val roll: Float = 0F,
    val yaw: Float = 0F,
    val copyProtected: Boolean = false,
    val hdrType: HdrType = HdrType.NONE
) {
    /** The empty dimension stands for no dimension information. */
    val isDisabled: Boolean get() = dimensionType == DimensionType.DIMENSION_EMPTY
    val type: DimensionType get() = dimensionType

    companion object {
        /**
         * EMPTY differs from MediaDimension() only in dimensionType, so isDisabled is true for
         * EMPTY and false for a default instance.
         */
        val EMPTY = MediaDimension(dimensionType = DimensionType.DIMENSION_EMPTY)
        val empty get() = EMPTY
    }
}
