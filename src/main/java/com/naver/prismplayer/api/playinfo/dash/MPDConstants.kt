/*
 * Holds the strings that the DASH manifest reader matches: XML element local names, attribute
 * names, scheme URIs of descriptor elements and a few attribute values. MPDParser joins the
 * element names with '/' into paths such as MPD/Period/AdaptationSet to decide which handler
 * fires, so changing a value here changes which elements are read.
 */
package com.naver.prismplayer.api.playinfo.dash

internal object MPDConstants {
    const val MPD = "MPD"
    const val PERIOD = "Period"
    const val ASSET_IDENTIFIER = "AssetIdentifier"
    const val ERROR = "Error"
    const val ADAPTATION_SET = "AdaptationSet"
    const val REPRESENTATION = "Representation"
    const val SEGMENT_TEMPLATE = "SegmentTemplate"
    const val SEGMENT_TIMELINE = "SegmentTimeline"
    const val SEGMENT_URL = "SegmentURL"
    const val SEGMENT_BASE = "SegmentBase"
    const val SEGMENT_LIST = "SegmentList"
    const val INITIALIZATION = "Initialization"
    const val CONTENT_PROTECTION = "ContentProtection"
    const val BASE_URL = "BaseURL"
    const val ROLE = "Role"
    const val LABEL = "Label"
    const val AUDIO_CHANNEL_CONFIGURATION = "AudioChannelConfiguration"
    const val PROGRAM_INFORMATION = "ProgramInformation"
    const val SUPPLEMENTAL_PROPERTY = "SupplementalProperty"
    const val ESSENTIAL_PROPERTY = "EssentialProperty"
    const val ACCESSIBILITY = "Accessibility"
    const val CONTENT_COMPONENT = "ContentComponent"
    const val EVENT_STREAM = "EventStream"
    const val INBAND_EVENT_STREAM = "InbandEventStream"
    const val LOCATION = "Location"
    const val UTC_TIMING = "UTCTiming"

    /**
     * Compared against a descriptor's schemeIdUri. NAVER_VOD_INFO_SCHEME selects the
     * SupplementalProperty whose children MPDParser reads into video metadata.
     */
    const val NAVER_LOUDNESS_NORMALIZE_SCHEME = "urn:naver:vod:loudnessnormalize:2019-0"
    const val NAVER_VOD_INFO_SCHEME = "urn:naver:vod:information:2019"
    /**
     * Either of these two schemes on a ContentProtection makes MPDParser record a
     * DrmType.SECURE_VOD protection. Any other scheme is ignored.
     */
    const val SEA_CONTENT_PROTECTION_SCHEME = "urn:mpeg:dash:sea:2012"
    const val SVOD_CONTENT_PROTECTION_SCHEME = "urn:naver:vod:shls:2020"

    /**
     * Value of the root's type attribute that marks the manifest as dynamic. Any other value, or
     * none, counts as static.
     */
    const val DYNAMIC = "dynamic"

    const val ID = "id"
    const val START = "start"

    /**
     * Attribute names on the MPD root. MPDParser reads mediaPresentationDuration as an xs:duration
     * in milliseconds.
     */
    const val AVAILABILITY_START_TIME = "availabilityStartTime"
    const val MEDIA_PRESENTATION_DURATION = "mediaPresentationDuration"
    const val MIN_BUFFER_TIME = "minBufferTime"
    const val MINIMUM_UPDATE_PERIOD = "minimumUpdatePeriod"
    const val SUGGESTED_PRESENTATION_DELAY = "suggestedPresentationDelay"
    const val TIMESHIFT_BUFFER_DEPTH = "timeShiftBufferDepth"

    /**
     * Scheme URIs for spherical video descriptors.
     */
    object DimensionScheme {
        const val DIMENSION = "urn:naver:vod:video:spherical:dimension:2019"
        const val STEREOSCOPIC = "urn:naver:vod:video:spherical:stereoscopic:2019"
        const val PROJECTION_TYPE = "urn:naver:vod:video:spherical:projection:type:2019"
        const val PROJECTION_HEADER_PITCH = "urn:naver:vod:video:spherical:projection:header:pitch:2019"
        const val PROJECTION_HEADER_YAW = "urn:naver:vod:video:spherical:projection:header:yaw:2019"
        const val PROJECTION_HEADER_ROLL = "urn:naver:vod:video:spherical:projection:header:roll:2019"
    }

    /**
     * Attribute names used with the ERROR element name.
     */
    const val ERROR_CODE = "code"
    const val ERROR_MESSAGE = "message"

    const val MAIN = "main"
}
