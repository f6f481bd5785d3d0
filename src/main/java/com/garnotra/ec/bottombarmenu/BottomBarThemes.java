/*
 * Builds the six themes on the first init call and hands every caller the same array.
 */
package com.garnotra.ec.bottombarmenu;

/**
 * The six fixed bottom bar styles, by position 0-5.
 */
public final class BottomBarThemes {
    /**
     * Null until initThemes runs, so getThemes returns null before then.
     */
    private static BottomBarTheme[] themes;

    private BottomBarThemes() {
    }

    public static void initThemes() {
        if (themes != null) return;
        themes = new BottomBarTheme[6];
        for (int i = 0; i < themes.length; i++) themes[i] = new BottomBarTheme(i);
    }

    public static void init() {
        initThemes();
    }

    public static BottomBarTheme[] getThemes() {
        return themes;
    }
}
