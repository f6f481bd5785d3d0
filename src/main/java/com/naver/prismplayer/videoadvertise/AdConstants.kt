/*
 * Shared constants for the video ad package: timestamp sentinel values, ad group phase names,
 * tracking event names, an extension feature name and an ad system name.
 */
package com.naver.prismplayer.videoadvertise

/**
 * Set to -1, so it stays distinct from INITIAL_TIMESTAMP (0) and from any non-negative time value.
 */
const val INVALID_TIMESTAMP: Long = -1

const val INITIAL_TIMESTAMP: Long = 0

const val ERROR_PARAMETER_KEY = "ec"

//ads:AdGroupPhase
const val AD_GROUP_PHASE_PRE_ROLL = "pre"
const val AD_GROUP_PHASE_MID_ROLL = "mid"
const val AD_GROUP_PHASE_POST_ROLL = "post"
const val AD_GROUP_PHASE_NON_LINEAR_OVERLAY = "nonLinearOverlay"
const val AD_GROUP_PHASE_NON_LINEAR = "nonLinear"

//ads:TrackingEventRoll
const val TRACKING_EVENT_IMPRESSION = "impression"
const val TRACKING_EVENT_CLICK = "click"
const val TRACKING_EVENT_START = "start"
const val TRACKING_EVENT_FIRST_QUARTILE = "firstQuartile"
const val TRACKING_EVENT_MID_POINT = "midpoint"
const val TRACKING_EVENT_THIRD_QUARTILE = "thirdQuartile"
const val TRACKING_EVENT_PROGRESS = "progress"
const val TRACKING_EVENT_SKIP = "skip"
const val TRACKING_EVENT_COMPLETE = "complete"
const val TRACKING_EVENT_PAUSE = "pause"
const val TRACKING_EVENT_RESUME = "resume"
const val TRACKING_EVENT_CLOSE = "close"
/**
 * closeLinear is a separate string from close, so matching one never matches the other.
 */
const val TRACKING_EVENT_CLOSE_LINEAR = "closeLinear"
const val TRACKING_EVENT_CREATIVE_VIEW = "creativeView"

const val EXTENSION_FEATURE_LOUDNESS_NORMALIZATION = "loudnessNormalization"

const val AD_SYSTEM_GLAD = "GLAD"
