/*
 * Builds thumbnail image URLs and adds size parameters to them. buildUrl joins the configured
 * thumbnail base URL with type, a quoted src and service=selective. withSizeParam appends a type
 * parameter chosen by display resolution. It does so only for URLs marked service=selective, or
 * URLs that contain the configured photo domain and have no type= yet. The photo domain is read
 * from CommonManager configs on each call.
 */
package flavor

import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import com.navercorp.android.selective.livecommerceviewer.common.tools.UrlEncoder
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.DisplayUtils
import org.apache.commons.lang3.StringUtils

object ThumbnailUrlBuilder
{
    const val DTHUMB_DOMAIN = "dthumb"
    private const val TYPE_PARAM = "type="
    private const val AMPERSAND = "&"
    private const val QUESTION = "?"
    
    private const val NULL_STRING = "null"
    
    const val SQUARE_SMALL_LOW = "f180_180_q90"
    const val SQUARE_SMALL_HIGH = "f180_180_q90"
    
    // Returns an empty string for an empty size or the literal "null"; otherwise "f180_180_q90"
    // becomes "type=f180_180_q90".
    private fun typeParam(size: String): String = if (StringUtils.isEmpty(size) || size == NULL_STRING) "" else "$TYPE_PARAM$size"

    // True when no photo domain is configured, when the URL lacks that domain, or when it already
    // has type=. A selective-service URL is still sized in withSizeParam.
    private fun isOutsidePhotoDomain(url: String): Boolean {
        val photoDomain = CommonManager.getConfigs()?.photoDomain
        return photoDomain.isNullOrBlank() ||
            url.contains(photoDomain) == false ||
            url.contains(TYPE_PARAM)
    }

    private fun isNotSelectiveService(url: String) = url.contains("service=selective").not()

    fun buildUrl(src: String, type: String): String {
        if (src.isEmpty()) {
            return src
        }
    
        val url = StringBuilder(ApiEndpoints.thumbnailBaseUrl())
    
        url.append("/?type=$type")
            .append("&src=${UrlEncoder.encodeUrl("\"")}$src${UrlEncoder.encodeUrl("\"")}")
            .append("&service=selective")
    
        return url.toString()
    }
    
    // Appends the type parameter matching the device resolution to selective or photo-domain image URLs
    fun withSizeParam(
        url: String?,
        lowSize: String,
        highSize: String = lowSize,
    ): String? {
        if (url.isNullOrBlank() || (isNotSelectiveService(url) && isOutsidePhotoDomain(url))) {
            return url
        }
        
        return StringBuilder(url).append(if (url.contains(DTHUMB_DOMAIN)) AMPERSAND else QUESTION)
            .append(if (DisplayUtils.isHighResolution()) typeParam(highSize) else typeParam(lowSize))
            .toString()
    }
}
