/*
 * Small string checks: null-or-empty tests with fallbacks, case-insensitive lookups in the
 * ReservedNames lists, and whole-string matches against two name patterns.
 */
package com.naver.nelo.sdk.android.utils;

import android.text.TextUtils;

import v2.ReservedNames;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * The first character must be a letter, digit or underscore, and later ones may also be
     * hyphens or dots, so "log_v2.a" matches and ".log" does not.
     */
    private static final String identifierRegex = "^[a-zA-Z0-9_]+[a-zA-Z0-9-_.]*$";
    /**
     * Must start with a letter, so "abc-1" matches and "1abc" does not.
     */
    private static final String wordRegex = "[a-zA-Z]+[a-zA-Z0-9_-]*";

    public static String objectToStringOrDefault(Object obj, String defaultValue) {
        // An object whose toString() is empty also yields the default.
        return obj == null ? defaultValue : emptyToDefault(obj.toString(), defaultValue);
    }

    public static String emptyToDefault(String str, String defaultValue) {
        return TextUtils.isEmpty(str) ? defaultValue : str;
    }

    /**
     * Checks keywords, then reservedNames, ignoring case; isReservedWord differs only in using
     * reservedWords as its second list.
     */
    public static boolean isInReservedLists(String str) {
        for (String keyword : ReservedNames.keywords) {
            if (str.equalsIgnoreCase(keyword)) {
                return true;
            }
        }
        for (String reservedWord : ReservedNames.reservedNames) {
            if (str.equalsIgnoreCase(reservedWord)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !StringUtil.isEmpty(str);
    }

    public static boolean isReservedWord(String str) {
        for (String keyword : ReservedNames.keywords) {
            if (str.equalsIgnoreCase(keyword)) {
                return true;
            }
        }
        for (String reservedWord : ReservedNames.reservedWords) {
            if (str.equalsIgnoreCase(reservedWord)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesWordPattern(String str) {
        // Null and empty strings return false before any pattern is compiled; matches() requires
        // the whole string to fit, not just a prefix.
        if (TextUtils.isEmpty(str)) return false;
        Pattern p = Pattern.compile(wordRegex);
        Matcher m = p.matcher(str);

        return m.matches();
    }

    public static boolean matchesIdentifierPattern(String str) {
        // Only null is rejected here; an empty string still fails because the pattern needs at
        // least one character.
        if (str == null) return false;
        Pattern p = Pattern.compile(identifierRegex);
        Matcher m = p.matcher(str);

        return m.matches();
    }
}
