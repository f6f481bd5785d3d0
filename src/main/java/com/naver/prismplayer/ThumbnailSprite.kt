package com.naver.prismplayer

import android.net.Uri

/** Seek thumbnails in sprite sheets: each sheet of [urls] is a grid of [rows] × [columns] tiles, one tile per [intervalMillis]. */
class ThumbnailSprite(
    val urls: List<Uri>,
    val tileWidth: Int,
    val tileHeight: Int,
    val totalCount: Int,
    val rows: Int,
    val columns: Int,
    val intervalMillis: Long
) {
    val interval: Long get() = intervalMillis
    val rowCount: Int get() = rows
    val columnCount: Int get() = columns
}
