package com.naver.prismplayer

/** DRM systems; [systemId] is the UUID of a framework DRM scheme. */
enum class DrmType(val systemId: String? = null) {
    WIDEVINE("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"),
    PLAYREADY("9a04f079-9840-4286-ab92-e65be0885f95"),
    CLEAR_KEY("e2719d58-a985-b3c9-781a-b030af78d30e"),
    COMMON("1077efec-c0b2-4d02-ace3-3c1e52e2fb4b"),
    NCG,
    SECURE_VOD,
    SECURE_LIVE_GDA,
    SECURE_LIVE_SMP
}

/** How a stream is protected and where its licence comes from. */
data class ContentProtection(
    val drmType: DrmType?,
    val licenseUrl: String? = null,
    val token: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val pssh: ByteArray? = null,
    val keyId: String? = null,
    val certificationUrl: String? = null,
    /** The AES-128 key of segment-encrypted (secure VOD) segments, for the HLS playlists written on the device. */
    val keyInfo: KeyInfo? = null
) {
    /** A segment key: its URI and initialisation vector (hex, "0x..."); written as #EXT-X-KEY. */
    data class KeyInfo(val uri: String, val iv: String? = null, val method: String = "AES-128")
}
