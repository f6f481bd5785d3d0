package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import java.io.File

object FileUtils {
    /** Creates the directory and its missing parents. */
    fun makeDirs(path: String) {
        File(path).mkdirs()
    }
}
