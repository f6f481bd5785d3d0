/*
 * String keys for ad extra values: log and click URLs, schedule phase, progress offset, non-linear
 * type, UI visibility and media URL.
 */
package com.naver.prismplayer.videoadvertise

const val AD_LOG_URL = "adLogUrl"
const val AD_CLICK_URL = "adClickUrl"
const val AD_SCHEDULE_PHASE_ROLL = "adSchedulePhaseRoll"
const val AD_PROGRESS_TIME_OFFSET = "adProgressTimeOffset"
const val AD_NONLINEAR_TYPE = "adNonLinearType"
const val AD_UI_SHOW = "adUiShow"
const val AD_MEDIA_URL = "adMediaUrl"
