/*
 * Wraps the synchronous getDeviceMeta lookup in a Single. The Single succeeds with the meta
 * string, or fails with DeviceMetaNotFoundException when the lookup returns null.
 */
package com.naver.prismplayer.metadata.device

import io.reactivex.Single

interface DeviceMetaSource {

    fun getDeviceMeta(modelName: String): String?

    fun fetchDeviceMetaSingle(modelName: String) = Single.create<String> { emitter ->
        if (!emitter.isDisposed) {
            getDeviceMeta(modelName)?.let { emitter.onSuccess(it) } ?: emitter.onError(
                DeviceMetaNotFoundException("Not found device meta with deviceModel=$modelName")
            )
        }
    }
}
