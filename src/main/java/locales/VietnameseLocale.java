/*
 * Holds one Vietnamese-in-Vietnam Locale, exposed under two equal constant names.
 */
package locales;

import java.util.Locale;

public final class VietnameseLocale {
    public static final Locale LOCALE = new Locale("vi", "VN");
    public static final Locale VIETNAMESE = LOCALE;

    private VietnameseLocale() {
    }
}
