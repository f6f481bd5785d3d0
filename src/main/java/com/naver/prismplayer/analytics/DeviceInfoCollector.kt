/*
 * Gathers device details into one JSON object and hands it out as an indented string through an
 * RxJava Single. The details are OS build fields, CPU ABIs, Widevine DRM info, display metrics,
 * supported HDR types and the decoder codecs. A single instance, created lazily from the player's
 * context, also builds its JSON lazily. The device is therefore only queried when the first report
 * is subscribed, and later reports reuse the cached object.
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.security.DrmSession2
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject

class DeviceInfoCollector private constructor(context: Context) {
    companion object {
        /**
         * Player2.instance is read only when the first report is built, so it must be available by
         * then.
         */
        private val instanceLazy = lazy { DeviceInfoCollector(Player2.instance.context) }
        private val deviceInfoCollector get() = instanceLazy.value

        /**
         * Any throwable from building or serializing the JSON turns into "{}", so the Single never
         * fails; a failed lazy initializer is retried on the next report.
         */
        private fun buildReport(): String = try {
            // JSONObject escapes slashes; undo that in the report
            deviceInfoCollector.jsonInfo
                .toString(4)
                .replace("\\/", "/")
        } catch (ignored: Throwable) {
            "{}"
        }

        @JvmStatic
        fun getDeviceInfoReport(): Single<String> = Single.create { emitter ->
            if (!emitter.isDisposed) {
                // The report is built on the subscribing thread at subscription time, not when the
                // Single is created.
                emitter.onSuccess(buildReport())
            }
        }
    }

    val displayMetrics: String by lazy {
        context.resources.displayMetrics.toString()
    }

    private val supportedDecoderCodecs: List<MediaCodecInfo> by lazy {
        listDecoderCodecs()
    }

    /**
     * Cached for the life of the instance, so a partial object left by a failed collection is what
     * every later report shows.
     */
    private val jsonInfo: JSONObject by lazy {
        collectDeviceInfo()
    }

    /**
     * Empty entries are dropped, e.g. ["video/avc", ""] becomes ["video/avc"].
     */
    private fun Array<String>.toJsonArray(): JSONArray =
        JSONArray().apply {
            forEach { if (it.isNotEmpty()) put(it) }
        }

    /**
     * ALL_CODECS lists every codec the device exposes; only decoders are kept.
     */
    private fun listDecoderCodecs(): List<MediaCodecInfo> =
        MediaCodecList(MediaCodecList.ALL_CODECS)
            .codecInfos
            .asList()
            .filterNot { it.isEncoder }

    private fun collectSystemInfo() =
        JSONObject()
            .put(
                "RELEASE",
                Build.VERSION.RELEASE
            )
            .put(
                "SDK_INT",
                Build.VERSION.SDK_INT
            )
            .put(
                "BRAND",
                Build.BRAND
            )
            .put(
                "MODEL",
                Build.MODEL
            )
            .put(
                "MANUFACTURER",
                Build.MANUFACTURER
            )
            .put(
                "DEVICE",
                Build.DEVICE
            )
            .put(
                "TAGS",
                Build.TAGS
            )
            .put(
                "FINGERPRINT",
                Build.FINGERPRINT
            )
            .put(
                "ARCH", JSONObject()
                    .put(
                        "os.arch",
                        System.getProperty("os.arch")
                    )
                    .put(
                        "SUPPORTED_ABIS",
                        JSONArray(Build.SUPPORTED_ABIS)
                    )
                    .put(
                        "SUPPORTED_32_BIT_ABIS",
                        JSONArray(Build.SUPPORTED_32_BIT_ABIS)
                    )
                    .put(
                        "SUPPORTED_64_BIT_ABIS",
                        JSONArray(Build.SUPPORTED_64_BIT_ABIS)
                    )
            )

    // Collects as much as possible; a failure keeps the entries put so far
    private fun collectDeviceInfo(): JSONObject =
        JSONObject().apply {
            // runCatching stops at the first failing put, so later sections are missing and the
            // error is discarded; e.g. a display failure leaves only "system" and "drm".
            runCatching {
                put(
                    "system",
                    collectSystemInfo()
                )
                // When getInstance() returns null, put with a null value stores nothing, so "drm"
                // becomes an empty object.
                put(
                    "drm", JSONObject().put(
                        "widevine",
                        DrmSession2.getInstance()?.widevineInfo()
                    )
                )
                put(
                    "display", JSONObject()
                        .put(
                            "metrics",
                            displayMetrics
                        )
                        .put(
                            "supportedHdrTypes",
                            JSONArray(
                                HdrType.supportedHdrTypes.map { it.displayName }
                            )
                        )
                )
                put(
                    "media",
                    decodersToJson(supportedDecoderCodecs)
                )
            }
        }

    private fun codecInfoToJson(codecInfo: MediaCodecInfo): JSONObject =
        JSONObject().apply {
            // These three flags need Android 10 (API 29); older devices report only
            // supportedTypes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    "isVendor",
                    codecInfo.isVendor
                )
                put(
                    "isSoftwareOnly",
                    codecInfo.isSoftwareOnly
                )
                put(
                    "isHardwareAccelerated",
                    codecInfo.isHardwareAccelerated
                )
            }
            put(
                "supportedTypes",
                codecInfo.supportedTypes.toJsonArray()
            )
        }

    private fun decodersToJson(decoders: List<MediaCodecInfo>): JSONObject =
        JSONObject()
            .put("decoders", JSONObject().apply {
                // Entries are keyed by codec name, so a repeated name keeps only the last codec's
                // details.
                decoders.forEach {
                    put(
                        it.name,
                        codecInfoToJson(it)
                    )
                }
            })

}
