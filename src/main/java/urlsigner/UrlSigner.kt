package urlsigner

import com.naver.prismplayer.utils.encrypt
import flavor.FlavorManager

/** Signs viewer server URLs with the HMAC key of the build environment (msgpad/md parameters). */
object UrlSigner {
    fun sign(url: String): String = url.encrypt(FlavorManager.getEnvironment().getHmacKey())
}
