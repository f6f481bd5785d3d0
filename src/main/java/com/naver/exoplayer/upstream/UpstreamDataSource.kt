package com.naver.exoplayer.upstream

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener

/** A [DataSource] that passes every call to [upstream]; subclasses take over the calls they serve. */
open class UpstreamDataSource(private val upstream: DataSource) : DataSource {
    override fun open(dataSpec: DataSpec): Long = upstream.open(dataSpec)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = upstream.read(buffer, offset, length)
    override fun getUri(): Uri? = upstream.uri
    override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders
    override fun addTransferListener(transferListener: TransferListener) = upstream.addTransferListener(transferListener)
    override fun close() = upstream.close()

    /** Makes each source over a new source of [upstreamFactory]. */
    abstract class Factory(private val upstreamFactory: DataSource.Factory) : DataSource.Factory {
        abstract fun createDataSource(baseSource: DataSource?): DataSource
        override fun createDataSource(): DataSource = createDataSource(upstreamFactory.createDataSource())
    }
}
