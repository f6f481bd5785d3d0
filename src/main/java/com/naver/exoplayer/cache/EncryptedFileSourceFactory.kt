/*
 * Supplies data sources that read local files and decrypt them with the player's current secret
 * key, matching the encrypting sink used when the download cache is written.
 */
package com.naver.exoplayer.cache

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource
import com.naver.prismplayer.player.Player2

internal object EncryptedFileSourceFactory : DataSource.Factory {
    override fun createDataSource(): DataSource {
        val secretKey = Player2.diagnostic().security().secretKey()
        return AesCipherDataSource(
            secretKey,
            FileDataSource()
        )
    }
}
