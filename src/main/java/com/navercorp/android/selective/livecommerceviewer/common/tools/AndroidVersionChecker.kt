/*
 * Answers questions about the device's API level by comparing Build.VERSION.SDK_INT with platform
 * version codes. The isAndroid methods match exact levels, the isAtLeast methods match that level
 * or any newer one, and isAboveNougat leaves out Nougat itself.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.os.Build

object AndroidVersionChecker {

    /**
     * version: 29, android 10
     */
    fun isAndroid10(): Boolean {
        // True on API 29 only; API 30 and later return false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    }

    /**
     * version: 26, android 8
     */
    fun isAndroid8(): Boolean {
        // API 26 only; isAtLeastOreo is the check that also covers 27 and later.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
    }

    /**
     * version: 27, android 8.1
     */
    fun isAndroid8_1(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
    }

    /**
     * version: 21, 22 (android 5.0 & android 5.1)
     */
    fun isAndroid5(): Boolean {
        // An exact match, so API 23 returns false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
    }

    /**
     * version: 23 (android 6)
     */
    fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * version: 24 (android 7)
     */
    fun isAtLeastNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * version: 26 (android 8)
     */
    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * version: 28 (android 9)
     */
    fun isAtLeastPie(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * version: 30 (android 11)
     */
    fun isAtLeastAndroid11(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * version: Nougat (android 7) 초과
     */
    fun isAboveNougat(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.N
}
