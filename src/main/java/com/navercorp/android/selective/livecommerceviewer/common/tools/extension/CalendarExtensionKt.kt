/*
 * Calendar tests built on the 12-hour fields: HOUR is 0 both at midnight and at noon, so AM_PM
 * tells them apart.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import java.util.Calendar

fun Calendar.isMidnight(): Boolean =
    get(Calendar.AM_PM) == Calendar.AM &&
        get(Calendar.HOUR) == 0

fun Calendar.isNoon(): Boolean =
    get(Calendar.AM_PM) == Calendar.PM &&
        get(Calendar.HOUR) == 0 &&
        get(Calendar.MINUTE) == 0

fun Calendar.isOnTheHour(): Boolean =
    get(Calendar.MINUTE) == 0
