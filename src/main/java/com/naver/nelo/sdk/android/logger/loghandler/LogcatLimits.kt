/*
 * Sets the message length below which logcat lines get caller location.
 */
package com.naver.nelo.sdk.android.logger.loghandler

public const val MAX_LOGCAT_SIZE: Int = 4 * 1024
