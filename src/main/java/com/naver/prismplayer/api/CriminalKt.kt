/*
 * Checks a list of flagged package entries against the apps installed on the device. filterBy
 * narrows the entries by sin. getInstalledCriminals asks the package manager about each entry and
 * keeps those whose version matches exactly or is the wildcard.
 */
package com.naver.prismplayer.api

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

private const val VERSION_WILDCARD = -1L

fun Iterable<Criminal>.filterBy(vararg sins: String): List<Criminal> = filter {
    sins.contains(it.sin)
}

fun Context.getInstalledCriminals(criminals: Iterable<Criminal>): List<Criminal> = mutableListOf<Criminal>().apply {
    val packageManager = packageManager
    criminals.forEach { criminal ->
        try {
            // A package that is not installed throws NameNotFoundException, which is caught below,
            // so that entry is skipped.
            packageManager.getPackageInfo(criminal.packageName, 0)?.let {
                val versionCode = PackageInfoCompat.getLongVersionCode(it)
                // An entry with a specific version is dropped when the installed version differs,
                // for example an entry for 1143 when 1200 is installed.
                if (criminal.longVersionCode == versionCode) {
                    add(criminal)
                } else if (criminal.longVersionCode == VERSION_WILDCARD) {
                    // A wildcard entry is returned as a copy with the installed version filled in,
                    // so -1 becomes, for example, 57.
                    add(criminal.copy(longVersionCode = versionCode))
                }
            }
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            // No operation
        }
    }
}

/** An installed app flagged for a [sin] (e.g. screen_recorder); [longVersionCode] -1 matches any version. */
data class Criminal(val packageName: String, val sin: String, val longVersionCode: Long = VERSION_WILDCARD)
