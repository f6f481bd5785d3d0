/*
 * Lays out offline download storage in a "prismplayer_offline" folder, in the app's external files
 * directory or internal storage when that is missing, and builds the encrypted cache stack that
 * downloads pass through. createDownloadDataSourceFactory joins a process-wide SimpleCache with a
 * sink that encrypts with the player's secret key on write and a file source that decrypts with
 * the same key on read. The cache and its database provider live in volatile fields, each created
 * once under its own lock, and getDownloadCache calls getDatabaseProvider while holding its lock.
 * The path helpers create their directories as a side effect and name files after hashes of ids or
 * URIs.
 */
package com.naver.exoplayer.cache

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSink
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSink
import com.naver.exoplayer.preloader.CacheKeys
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.security.Hashing
import java.io.File

/**
 * Size of the scratch buffer that each AesCipherDataSink encrypts through.
 */
private const val ENCRYPTION_BUFFER_SIZE = 10240
private const val DOWNLOAD_ROOT_DIR = "prismplayer_offline"
private const val DOWNLOAD_DEFAULT_DIR = "default"
private const val DOWNLOAD_AUDIO_DIR = "audio"
private const val DOWNLOAD_NCG_DIR = "ncg"
private const val DOWNLOAD_SHLS_DIR = "shls"
private const val DOWNLOAD_COVER_IMG_DIR = "cover"
private const val DOWNLOAD_SUBTITLES = "subtitles"
private const val NCG_EXTENSION = DOWNLOAD_NCG_DIR
private const val SHLS_EXTENSION = "zip"
private val downloadCacheLock = Any()
private val databaseProviderLock = Any()

@Volatile
private var downloadCache: Cache? = null

/**
 * Every spec read or written through this factory is keyed by CacheKeys with the same id.
 */
internal fun cacheKeyFactory(id: String) = object : CacheKeyFactory {
    override fun buildCacheKey(spec: DataSpec) = CacheKeys.cacheKeyForSpec(spec, id)
}

@Volatile
private var databaseProvider: DatabaseProvider? = null

// Reads cached files through AES decryption.
internal fun getUpstreamFactory(): DataSource.Factory = EncryptedFileSourceFactory

// Writes cache data encrypted with the player's key.
internal fun createEncryptedSinkFactory(
    cache: Cache,
    fragmentSize: Long = 5 * 1024 * 1024L
) = object : DataSink.Factory {
    // Each call wraps a new CacheDataSink with its own buffer. The key is read from Player2 when
    // the sink is created, so it must match the key EncryptedFileSourceFactory reads later, or
    // cached bytes will not decrypt.
    override fun createDataSink(): DataSink {
        val upstreamSink = CacheDataSink(
            cache,
            fragmentSize
        )
        val secretKey = Player2.diagnostic().security().secretKey()
        return AesCipherDataSink(
            secretKey,
            upstreamSink,
            ByteArray(ENCRYPTION_BUFFER_SIZE)
        )
    }
}

/**
 * Reads try the cache first and decrypt through EncryptedFileSourceFactory. Misses go to
 * upstreamFactory and are written back encrypted, with a fragment size of -1 so each resource is
 * stored without being split into fragments.
 */
internal fun createDownloadDataSourceFactory(
    id: String,
    upstreamFactory: DataSource.Factory?
): CacheDataSource.Factory {
    val factory = CacheDataSource.Factory()
    // Takes the context from Player2 rather than from the caller, so whichever caller comes first
    // creates the shared cache.
    val downloadCache = getDownloadCache(Player2.diagnostic().context())
    factory.setCache(downloadCache)
    factory.setCacheReadDataSourceFactory(getUpstreamFactory())
    factory.setCacheWriteDataSinkFactory(createEncryptedSinkFactory(downloadCache, -1))
    factory.setCacheKeyFactory(cacheKeyFactory(id))
    factory.setUpstreamDataSourceFactory(upstreamFactory)
    return factory
}

fun getAudioFile(context: Context, audioId: String): File {
    val outDir = File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOAD_ROOT_DIR).apply {
        mkdirs()
    }
    val audioDari =
        File(outDir, DOWNLOAD_AUDIO_DIR).apply { mkdirs() }
    // Example: audio id "abc" maps to prismplayer_offline/audio/<hash of "abc">. Only the folders
    // are created, not the file.
    return File(audioDari, Hashing.hash(audioId).toString())
}

internal fun getCoverDirectory(context: Context): File {
    val outDir = File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOAD_ROOT_DIR).apply {
        mkdirs()
    }
    return File(outDir, DOWNLOAD_COVER_IMG_DIR).apply { mkdirs() }
}

internal fun getCoverFile(context: Context, id: String): File {
    val coverDir = getCoverDirectory(context)
    return File(coverDir, Hashing.hash(id).toString())
}

fun getProtectedFile(
    context: Context,
    protectionSystem: DrmType,
    id: String
): File {
    val outDir = File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOAD_ROOT_DIR).apply {
        mkdirs()
    }
    // SECURE_VOD gives shls/<hash>.zip and NCG gives ncg/<hash>.ncg. Any other type returns <hash>
    // directly in the root folder, with no subfolder and no extension.
    val (file, extension) = when (protectionSystem) {
        DrmType.SECURE_VOD -> File(outDir, DOWNLOAD_SHLS_DIR) to SHLS_EXTENSION
        DrmType.NCG -> File(outDir, DOWNLOAD_NCG_DIR) to NCG_EXTENSION
        else -> return File(outDir, Hashing.hash(id).toString())
    }
    file.apply {
        mkdirs()
    }
    return File(file, "${Hashing.hash(id)}.$extension")
}

internal fun getDatabaseProvider(context: Context): DatabaseProvider =
    databaseProvider ?: synchronized(databaseProviderLock) {
        // Rechecked inside the lock so that concurrent callers share a single StandaloneDatabaseProvider.
        databaseProvider ?: StandaloneDatabaseProvider(context).also { databaseProvider = it }
    }

internal fun getDownloadCache(context: Context): Cache {
    // The fast path reads the volatile field without locking. The second check inside the lock
    // lets only the first caller build the SimpleCache, since one folder can back only one
    // SimpleCache at a time.
    return downloadCache ?: synchronized(downloadCacheLock) {
        val outDir = File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOAD_ROOT_DIR)
        return downloadCache ?: SimpleCache(
            File(outDir, DOWNLOAD_DEFAULT_DIR),
            NoOpCacheEvictor(),
            getDatabaseProvider(context)
        ).also { downloadCache = it }
    }
}

internal fun getSubtitleFolder(context: Context, id: String): File {
    val subtitleDir = getSubtitlesDirectory(context)
    // Each id gets its own folder, and getSubtitleFile names the files inside it by the hash of
    // each remote URI.
    return File(subtitleDir, Hashing.hash(id).toString()).apply {
        mkdirs()
    }
}

internal fun getSubtitleFile(
    context: Context,
    id: String,
    remoteUri: Uri
): File =
    File(getSubtitleFolder(context, id), Hashing.hash(remoteUri.toString()).toString())

internal fun getSubtitlesDirectory(context: Context): File {
    val outDir = File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOAD_ROOT_DIR).apply {
        mkdirs()
    }
    return File(outDir, DOWNLOAD_SUBTITLES).apply {
        mkdirs()
    }
}
