// Stand-in for the obfuscated URL-signing library: HMAC-SHA1 of the URL head plus a timestamp, appended as msgpad/md.
package g4;

import android.util.Base64;
import java.net.URLEncoder;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class a {
    public static Mac a(String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac;
    }

    public static String e(Mac mac, String url) throws Exception {
        String msgpad = String.valueOf(System.currentTimeMillis());
        String head = url.substring(0, Math.min(255, url.length()));
        byte[] digest = mac.doFinal((head + msgpad).getBytes("UTF-8"));
        String md = Base64.encodeToString(digest, Base64.NO_WRAP);
        return url + (url.contains("?") ? "&" : "?") + "msgpad=" + msgpad + "&md=" + URLEncoder.encode(md, "UTF-8");
    }
}
