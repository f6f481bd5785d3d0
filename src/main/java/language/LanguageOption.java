package language;

import java.util.Locale;

/**
 * A language the shop offers, with whether it is turned on.
 */
public class LanguageOption {
    private final String id;
    private final boolean enabled;

    public LanguageOption(String id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    /** Language tag, e.g. "ko" or "en-US". */
    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean matches(Locale locale) {
        Locale own = Locale.forLanguageTag(id);
        return own.getLanguage().equals(locale.getLanguage())
                && (own.getCountry().isEmpty() || own.getCountry().equals(locale.getCountry()));
    }
}
