/*
 * Holds the colours and bundled icon ids for one of six fixed bottom bar themes, chosen in the
 * constructor by a position from 0 to 5. BottomBarMenu2 parses the colours with Color.parseColor
 * and builds pressed and normal icon states from each Normal/Selected pair of ids.
 */
package com.garnotra.ec.bottombarmenu;

public class BottomBarTheme {
    /**
     * Hex colour strings of the form #RRGGBB; both stay null for a position outside 0 to 5.
     */
    private String backgroundColor;
    private String borderColor;
    /**
     * Drawable resource ids in Normal/Selected pairs: Normal is the idle icon and Selected shows
     * while pressed or focused. Any id the constructor does not set stays 0.
     */
    private int previousNormalIcon;
    private int previousSelectedIcon;
    private int nextNormalIcon;
    private int nextSelectedIcon;
    private int homeNormalIcon;
    private int homeSelectedIcon;
    private int refreshNormalIcon;
    private int refreshSelectedIcon;
    private int shareNormalIcon;
    private int shareSelectedIcon;
    private int settingsNormalIcon;
    private int settingsSelectedIcon;

    /**
     * Fills every field from the case for position; any other value matches no case and leaves the
     * colours null and every id 0.
     */
    public BottomBarTheme(int position) {
        switch (position) {
            // Themes 0 and 2 use the same dark icon set and differ only in colour.
            case 0:
                backgroundColor = "#5d5d5d"; // grey
                borderColor = "#5d5d5d";
                this.previousNormalIcon = res.R.drawable.bottom_previous_dark;
                this.previousSelectedIcon = res.R.drawable.bottom_previous_dark_pressed;
                this.nextNormalIcon = res.R.drawable.bottom_next_dark;
                this.nextSelectedIcon = res.R.drawable.bottom_next_dark_pressed;
                this.homeSelectedIcon = res.R.drawable.bottom_home_dark;
                this.refreshNormalIcon = res.R.drawable.bottom_refresh_dark;
                this.refreshSelectedIcon = res.R.drawable.bottom_refresh_dark_pressed;
                this.shareNormalIcon = res.R.drawable.bottom_share_dark;
                this.settingsSelectedIcon = res.R.drawable.bottom_settings_dark;
                // Share, settings and home have no pressed artwork, so one id fills both slots of
                // each pair; these copies read fields assigned just above, so they must stay after
                // those assignments.
                this.shareSelectedIcon = shareNormalIcon;
                this.settingsNormalIcon = settingsSelectedIcon;
                this.homeNormalIcon = homeSelectedIcon;
                break;
            // Light icons on a light grey bar, with a border darker than the background.
            case 1:
                backgroundColor = "#ededed"; // light grey
                borderColor = "#cccccc";
                this.previousNormalIcon = res.R.drawable.bottom_previous_light;
                this.previousSelectedIcon = res.R.drawable.bottom_previous_light_pressed;
                this.nextNormalIcon = res.R.drawable.bottom_next_light;
                this.nextSelectedIcon = res.R.drawable.bottom_next_light_pressed;
                this.homeNormalIcon = res.R.drawable.bottom_home_light;
                this.refreshNormalIcon = res.R.drawable.bottom_refresh_light;
                this.refreshSelectedIcon = res.R.drawable.bottom_refresh_light_pressed;
                this.shareSelectedIcon = res.R.drawable.bottom_share_light;
                this.settingsNormalIcon = res.R.drawable.bottom_settings_light;
                // Here the copies run from whichever field of each pair was set above into its
                // partner, so again they must follow those assignments.
                this.settingsSelectedIcon = settingsNormalIcon;
                this.homeSelectedIcon = homeNormalIcon;
                this.shareNormalIcon = shareSelectedIcon;
                break;
            case 2:
                backgroundColor = "#2d2e2f"; // dark grey
                borderColor = "#2d2e2f";
                this.previousNormalIcon = res.R.drawable.bottom_previous_dark;
                this.previousSelectedIcon = res.R.drawable.bottom_previous_dark_pressed;
                this.nextNormalIcon = res.R.drawable.bottom_next_dark;
                this.nextSelectedIcon = res.R.drawable.bottom_next_dark_pressed;
                this.homeSelectedIcon = res.R.drawable.bottom_home_dark;
                this.refreshNormalIcon = res.R.drawable.bottom_refresh_dark;
                this.refreshSelectedIcon = res.R.drawable.bottom_refresh_dark_pressed;
                this.shareNormalIcon = res.R.drawable.bottom_share_dark;
                this.settingsSelectedIcon = res.R.drawable.bottom_settings_dark;
                this.shareSelectedIcon = shareNormalIcon;
                this.settingsNormalIcon = settingsSelectedIcon;
                this.homeNormalIcon = homeSelectedIcon;
                break;
            // The white theme uses its own white icon set and the same border colour as theme 1.
            case 3:
                backgroundColor = "#ffffff"; // white
                borderColor = "#cccccc";
                this.previousNormalIcon = res.R.drawable.bottom_previous_white;
                this.previousSelectedIcon = res.R.drawable.bottom_previous_white_pressed;
                this.nextNormalIcon = res.R.drawable.bottom_next_white;
                this.nextSelectedIcon = res.R.drawable.bottom_next_white_pressed;
                this.homeNormalIcon = res.R.drawable.bottom_home_white;
                this.refreshNormalIcon = res.R.drawable.bottom_refresh_white;
                this.refreshSelectedIcon = res.R.drawable.bottom_refresh_white_pressed;
                this.shareSelectedIcon = res.R.drawable.bottom_share_white;
                this.settingsNormalIcon = res.R.drawable.bottom_settings_white;
                this.settingsSelectedIcon = settingsNormalIcon;
                this.homeSelectedIcon = homeNormalIcon;
                this.shareNormalIcon = shareSelectedIcon;
                break;
            // Themes 4 and 5 share the color icon set and, like themes 0 and 2, use one colour for
            // both background and border.
            case 4:
                backgroundColor = "#eb8ca6"; // strawberry pink
                borderColor = "#eb8ca6";
                this.previousNormalIcon = res.R.drawable.bottom_previous_color;
                this.previousSelectedIcon = res.R.drawable.bottom_previous_color_pressed;
                this.nextNormalIcon = res.R.drawable.bottom_next_color;
                this.nextSelectedIcon = res.R.drawable.bottom_next_color_pressed;
                this.homeNormalIcon = res.R.drawable.bottom_home_color;
                this.refreshNormalIcon = res.R.drawable.bottom_refresh_color;
                this.refreshSelectedIcon = res.R.drawable.bottom_refresh_color_pressed;
                this.shareNormalIcon = res.R.drawable.bottom_share_color;
                this.settingsSelectedIcon = res.R.drawable.bottom_settings_color;
                this.shareSelectedIcon = shareNormalIcon;
                this.settingsNormalIcon = settingsSelectedIcon;
                this.homeSelectedIcon = homeNormalIcon;
                break;
            case 5:
                backgroundColor = "#99cbee"; // light sky blue
                borderColor = "#99cbee";
                this.previousNormalIcon = res.R.drawable.bottom_previous_color;
                this.previousSelectedIcon = res.R.drawable.bottom_previous_color_pressed;
                this.nextNormalIcon = res.R.drawable.bottom_next_color;
                this.nextSelectedIcon = res.R.drawable.bottom_next_color_pressed;
                this.homeNormalIcon = res.R.drawable.bottom_home_color;
                this.refreshNormalIcon = res.R.drawable.bottom_refresh_color;
                this.refreshSelectedIcon = res.R.drawable.bottom_refresh_color_pressed;
                this.shareNormalIcon = res.R.drawable.bottom_share_color;
                this.settingsSelectedIcon = res.R.drawable.bottom_settings_color;
                this.shareSelectedIcon = shareNormalIcon;
                this.settingsNormalIcon = settingsSelectedIcon;
                this.homeSelectedIcon = homeNormalIcon;
                break;
        }
    }

    public String getBackgroundColor() {

        return backgroundColor;
    }

    /**
     * These getters return the ids exactly as the constructor set them; for home, share and
     * settings, each Normal and Selected pair holds the same id.
     */
    public int getShareNormalIcon() {

        return shareNormalIcon;
    }

    public int getShareSelectedIcon() {
        return shareSelectedIcon;
    }

    public int getRefreshNormalIcon() {
        return refreshNormalIcon;
    }

    public int getRefreshSelectedIcon() {
        return refreshSelectedIcon;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getPreviousNormalIcon() {
        return previousNormalIcon;
    }

    public int getPreviousSelectedIcon() {
        return previousSelectedIcon;
    }

    public int getSettingsNormalIcon() {
        return settingsNormalIcon;
    }

    public int getSettingsSelectedIcon() {
        return settingsSelectedIcon;
    }

    public int getHomeNormalIcon() {
        return homeNormalIcon;
    }

    public int getHomeSelectedIcon() {
        return homeSelectedIcon;
    }

    public int getNextNormalIcon() {
        return nextNormalIcon;
    }

    public int getNextSelectedIcon() {
        return nextSelectedIcon;
    }

    /** Tag of the refresh icon while a page loads (it then shows the pressed icon). */
    public Object getRefreshTag() {
        // Returns the refresh pressed id boxed as an Integer, so comparing it with a view tag
        // needs equals rather than ==.
        return refreshSelectedIcon;
    }
}
