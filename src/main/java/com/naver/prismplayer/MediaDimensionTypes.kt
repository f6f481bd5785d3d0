package com.naver.prismplayer

enum class DimensionType { DIMENSION_NORMAL, DIMENSION_EMPTY, DIMENSION_360, DIMENSION_180 }

enum class ProjectionType { PROJECTION_PLAIN, PROJECTION_MULTIVIEW }

enum class StereoMode { STEREO_MONO, STEREO_TOP_BOTTOM, STEREO_LEFT_RIGHT }

typealias NoOp = StereoMode
