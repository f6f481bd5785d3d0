/*
 * Builds an eight-slot bottom navigation bar from an inflated layout. At construction, stored
 * settings choose how it is filled: either a fixed theme whose bundled icons go into slots 0 to 4
 * and 7, or a list of custom items placed in order into slots 0 to 7. Each filled slot gets a tag
 * naming its action, which findLayoutByTag and indexOfTag later search by substring. Custom items
 * load their icons from URLs through Glide, falling back to bundled pressed/normal drawables
 * picked by whether the bar colour is below mid grey. initViews must run before any theming
 * method, because they all write into the view arrays it fills.
 */
package com.garnotra.ec.bottombarmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;

import java.util.ArrayList;

import preferences.AppPreferences;

public class BottomBarMenu2 extends RelativeLayout {
    /**
     * Parallel arrays indexed 0 to 7: slot i pairs tabLayouts[i] with tabIcons[i], and both stay
     * null until initViews runs.
     */
    private LinearLayout tabLayouts[];
    private ImageView tabIcons[];
    private BottomBarTheme theme;
    private RelativeLayout barLayout;
    private View borderView;
    /**
     * Each RGB channel is divided by this in darken, so the border has about 83% of the
     * background's channel values.
     */
    private final double darkenFactor = 1.2;
    /**
     * Set only by the position constructor; the Glide callbacks cast it to Activity, so it must be
     * an Activity when items are set up.
     */
    private Context context;
    private ArrayList<BottomBarMenu> customMenuItems;
    /**
     * Stored preferences that pick the menu mode and hold the custom colour, item list, shop URL
     * and recently-viewed flags; null when the view is built from XML.
     */
    private AppDataSource settings;

    /**
     * Inflation-only constructor: it does not call initViews or read settings, so context,
     * settings and both view arrays stay null.
     */
    public BottomBarMenu2(Context context, AttributeSet attributes) {
        super(context, attributes);

        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(res.R.layout.bottom_bar_menu, this, true);
    }
    public BottomBarMenu2(Context context, int position) {
        super(context);
        this.context = context;
        settings = AppPreferences.getDataSource(context);
        // Cleared before any item is set up; setupItem turns it back on only when a
        // RECENTLY_VIEWED_ITEMS item is placed.
        settings.setRecentlyViewedMenu(false);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(res.R.layout.bottom_bar_menu, this, true);
        // Must run before either theming call, because both write into barLayout, borderView and
        // the slot arrays.
        initViews();

        // Any menu type other than "style" means custom items; when no item list is stored, the
        // first fixed theme is used instead of the position given.
        if(settings.getBottomMenuType().equals("style")) {
            settingTheme(position);
        }else{
            customMenuItems = settings.getBottomMenuItems();
            if(customMenuItems == null)
                settingTheme(0);
            else
                settingCustomTheme(customMenuItems);
        }
    }

    private void initViews() {
        barLayout = (RelativeLayout) findViewById(res.R.id.bottom_bar_layout);
        borderView = findViewById(res.R.id.bottom_bar_border);

        // Eight slots match tab_layout_1 to tab_layout_8 in the layout; the trailing comments give
        // the action the fixed theme puts in each, and slots 5 and 6 are filled only by custom
        // items.
        tabLayouts = new LinearLayout[8];
        tabIcons = new ImageView[8];

        tabLayouts[0] = (LinearLayout) findViewById(res.R.id.tab_layout_1); //previous
        tabLayouts[1] = (LinearLayout) findViewById(res.R.id.tab_layout_2); //next
        tabLayouts[2] = (LinearLayout) findViewById(res.R.id.tab_layout_3); //home
        tabLayouts[3] = (LinearLayout) findViewById(res.R.id.tab_layout_4); //refresh
        tabLayouts[4] = (LinearLayout) findViewById(res.R.id.tab_layout_5); // share
        tabLayouts[5] = (LinearLayout) findViewById(res.R.id.tab_layout_6);
        tabLayouts[6] = (LinearLayout) findViewById(res.R.id.tab_layout_7);
        tabLayouts[7] = (LinearLayout) findViewById(res.R.id.tab_layout_8); // settings

        tabIcons[0] = (ImageView) findViewById(res.R.id.tab_icon_1);
        tabIcons[1] = (ImageView) findViewById(res.R.id.tab_icon_2);
        tabIcons[2] = (ImageView) findViewById(res.R.id.tab_icon_3);
        tabIcons[3] = (ImageView) findViewById(res.R.id.tab_icon_4);
        tabIcons[4] = (ImageView) findViewById(res.R.id.tab_icon_5);
        tabIcons[5] = (ImageView) findViewById(res.R.id.tab_icon_6);
        tabIcons[6] = (ImageView) findViewById(res.R.id.tab_icon_7);
        tabIcons[7] = (ImageView) findViewById(res.R.id.tab_icon_8);
    }

    /**
     * Scales each channel down by darkenFactor, truncates, and returns an opaque colour: #575757
     * has channels of 87, 87 / 1.2 = 72.5 truncates to 72, giving #484848.
     */
    private int darken(int color) {
        return Color.rgb((int) (Color.red(color) / darkenFactor),
                (int) (Color.green(color) / darkenFactor),
                (int) (Color.blue(color) / darkenFactor));
    }

    /**
     * Applies fixed theme number position from BottomBarThemes, so position must be a valid index
     * into the array it returns; slots 5 and 6 are not touched.
     */
    private void settingTheme(int position) {
        BottomBarThemes.initThemes();
        theme = BottomBarThemes.getThemes()[position];

        barLayout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        borderView.setBackgroundColor(Color.parseColor(theme.getBorderColor()));

        // A StateListDrawable uses the first state that matches, so pressed and focused are added
        // before the empty catch-all set that shows the normal icon.
        StateListDrawable previous = new StateListDrawable();
        previous.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.getPreviousSelectedIcon()));
        previous.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.getPreviousSelectedIcon()));
        previous.addState(new int[]{}, getResources().getDrawable(theme.getPreviousNormalIcon()));
        tabIcons[0].setImageDrawable(previous);
        // Plain tags such as "PREVIOUS" are what findLayoutByTag and indexOfTag match against in
        // this mode.
        tabLayouts[0].setTag("PREVIOUS");
        tabLayouts[0].setVisibility(View.VISIBLE);

        StateListDrawable next = new StateListDrawable();
        next.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.getNextSelectedIcon()));
        next.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.getNextSelectedIcon()));
        next.addState(new int[]{}, getResources().getDrawable(theme.getNextNormalIcon()));
        tabIcons[1].setImageDrawable(next);
        tabLayouts[1].setTag("NEXT");
        tabLayouts[1].setVisibility(View.VISIBLE);

        StateListDrawable home = new StateListDrawable();
        home.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.getHomeSelectedIcon()));
        home.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.getHomeSelectedIcon()));
        home.addState(new int[]{}, getResources().getDrawable(theme.getHomeNormalIcon()));
        tabIcons[2].setImageDrawable(home);
        tabLayouts[2].setTag("HOME");
        tabLayouts[2].setVisibility(View.VISIBLE);

        StateListDrawable refresh = new StateListDrawable();
        refresh.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.getRefreshSelectedIcon()));
        refresh.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.getRefreshSelectedIcon()));
        refresh.addState(new int[]{}, getResources().getDrawable(theme.getRefreshNormalIcon()));
        tabIcons[3].setImageDrawable(refresh);
        tabLayouts[3].setTag("REFRESH");
        tabLayouts[3].setVisibility(View.VISIBLE);

        StateListDrawable share = new StateListDrawable();
        share.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.getShareSelectedIcon()));
        share.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.getShareSelectedIcon()));
        share.addState(new int[]{}, getResources().getDrawable(theme.getShareNormalIcon()));
        tabIcons[4].setImageDrawable(share);
        tabLayouts[4].setVisibility(View.VISIBLE);
        tabLayouts[4].setTag("SHARE");

        // This local shadows the settings field for the rest of the method.
        StateListDrawable settings = new StateListDrawable();
        settings.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(theme.getSettingsSelectedIcon()));
        settings.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(theme.getSettingsSelectedIcon()));
        settings.addState(new int[]{}, getResources().getDrawable(theme.getSettingsNormalIcon()));
        // Settings goes in the last slot, index 7, so slots 5 and 6 keep whatever the layout gives
        // them.
        tabIcons[7].setImageDrawable(settings);
        tabLayouts[7].setTag("SETTINGS");
        tabLayouts[7].setVisibility(View.VISIBLE);
    }

    /**
     * Find the tab layout whose tag contains the given text
     */
    public LinearLayout findLayoutByTag(String tag) {
        // Checks slots in index order and returns the first whose tag contains the text, or null
        // if none does; custom tags carry the slot number, e.g. "HOME2", so "HOME" still matches.
        for (LinearLayout layout : tabLayouts) {
            if (layout.getTag() != null && layout.getTag().toString().contains(tag)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Uses the same substring search as findLayoutByTag, but returns the slot index, or -1 when no
     * tag matches.
     */
    public int indexOfTag(String tag) {
        // Starts at -1 and is incremented before the test, so a match in the first slot reports 0.
        int position = -1;
        for (LinearLayout layout : tabLayouts) {
            position++;
            if (layout.getTag() != null && layout.getTag().toString().contains(tag)) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Places one custom item in slot index, 0 to 7: bundled icons chosen from its type and the bar
     * colour form a fallback, then its image URL is loaded through Glide and becomes the icon once
     * ready.
     */
    public void setupItem(final BottomBarMenu item, int topbarColor, final int index)
    {
        int normalPath = 0, selectedPath = 0;
        final String typeTag = item.getType();
        // The tag is the type plus the slot number, e.g. "SHARE4" for a share item in slot 4.
        tabLayouts[index].setTag(typeTag+index);
        tabLayouts[index].setVisibility(View.VISIBLE);
        // Color ints are packed ARGB, so when both colours are opaque, darkGrey > topbarColor
        // holds when the bar colour is numerically below 0x7F7F7F, compared red first, then green,
        // then blue. The default #575757 falls below and gets the dark icons, while #ededed falls
        // above and gets the light ones.
        int darkGrey = Color.parseColor("#7F7F7F");
        if(typeTag.equalsIgnoreCase("PREVIOUS")){
            if(darkGrey > topbarColor){
                normalPath = res.R.drawable.bottom_previous_dark;
                selectedPath = res.R.drawable.bottom_previous_dark_pressed;
            }
            else {
                normalPath = res.R.drawable.bottom_previous_light;
                selectedPath = res.R.drawable.bottom_previous_light_pressed;
            }
        } else if(typeTag.equalsIgnoreCase("NEXT")){
            if(darkGrey > topbarColor){
                normalPath = res.R.drawable.bottom_next_dark;
                selectedPath = res.R.drawable.bottom_next_dark_pressed;
            }
            else {
                normalPath = res.R.drawable.bottom_next_light;
                selectedPath = res.R.drawable.bottom_next_light_pressed;
            }
        }else if(typeTag.equalsIgnoreCase("HOME")){
            if(darkGrey > topbarColor)
                normalPath = res.R.drawable.bottom_home_dark;
            else
                normalPath = res.R.drawable.bottom_home_light;
            // Home has no pressed artwork, so the same icon serves both states.
            selectedPath = normalPath;

        }else if(typeTag.equalsIgnoreCase("REFRESH")){
            if(darkGrey > topbarColor){
                normalPath = res.R.drawable.bottom_refresh_dark;
                selectedPath = res.R.drawable.bottom_refresh_dark_pressed;
            }
            else {
                normalPath = res.R.drawable.bottom_refresh_light;
                selectedPath = res.R.drawable.bottom_refresh_light_pressed;
            }
        }else if(typeTag.equalsIgnoreCase("SHARE")){
            if(darkGrey > topbarColor)
                normalPath = res.R.drawable.bottom_share_dark;
            else
                normalPath = res.R.drawable.bottom_share_light;
            selectedPath = normalPath;
        }else if(typeTag.equalsIgnoreCase("NOTIFICATION")){
            if(darkGrey > topbarColor)
                normalPath = res.R.drawable.bottom_notification_dark;
            else
                normalPath = res.R.drawable.bottom_notification_light;
            selectedPath = normalPath;
        }
        else if(typeTag.equalsIgnoreCase("LIVE_SHOPPING")){
            if(darkGrey > topbarColor)
                normalPath = res.R.drawable.bottom_live_shopping_dark;
            else
                normalPath = res.R.drawable.bottom_live_shopping_light;
            selectedPath = normalPath;
        }
        else if(typeTag.equalsIgnoreCase("SETTINGS")){
            if(darkGrey > topbarColor)
                normalPath = res.R.drawable.bottom_settings_dark;
            else
                normalPath = res.R.drawable.bottom_settings_light;
            selectedPath = normalPath;
        }
        // This fallback is shown only if the main image fails to load; a type not listed above
        // leaves both ids at 0, so no state is added and it stays empty.
        StateListDrawable state = new StateListDrawable();
        if(selectedPath > 0) {
            state.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(selectedPath));
            state.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(selectedPath));
        }
        // The negated attributes make the normal icon match only when the view is neither pressed
        // nor focused.
        if(normalPath > 0)
            state.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, getResources().getDrawable(normalPath));
        final ImageView icon = tabIcons[index];
        if (icon != null) {
            String imageUrl = null;
            // When a product image is stored, a recently viewed item shows that product's tiny
            // image from the shop, inside a box background with 3-pixel padding, instead of the
            // item's own image URL.
            if (typeTag.equalsIgnoreCase("RECENTLY_VIEWED_ITEMS")) {
                settings.setRecentlyViewedMenu(true);
                String tinyUrl = null;
                if(!AppUtils.getInstance().isEmpty(settings.getRecentlyViewedProductImage()))
                    tinyUrl = settings.getShopUrl()+"/web/product/tiny/"+settings.getRecentlyViewedProductImage();

                if(tinyUrl != null){
                    imageUrl = tinyUrl;
                    if(darkGrey > topbarColor)
                        icon.setBackground(getResources().getDrawable(res.R.drawable.box_grey_selector));
                    else
                        icon.setBackground(getResources().getDrawable(res.R.drawable.box_selector));
                    icon.setPadding(3, 3, 3, 3);
                }

            }
            // Used when the type is not recently viewed or when no product image was stored.
            if(imageUrl == null)
                imageUrl = item.getImageUrl();

            final String selectedUrl = item.getSelectedImageUrl();
            // Loads in two stages: the normal bitmap first, then, if a selected URL is given, the
            // selected bitmap for the pressed and focused states. The icon changes only after the
            // relevant loads finish, and only while the Activity is not finishing.
            MyGlideModule.loadImage(context, imageUrl, null, null, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    StateListDrawable imageState = new StateListDrawable();
                    imageState.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, new BitmapDrawable(getResources(), resource));
                    // An empty selected URL makes the normal bitmap serve the pressed and focused
                    // states too.
                    if (!selectedUrl.isEmpty()){
                        MyGlideModule.loadImage(context, selectedUrl, null, null, new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap resourceSelect, @Nullable Transition<? super Bitmap> transition) {
                                if(resourceSelect!=null) {
                                    imageState.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), resourceSelect));
                                    imageState.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(getResources(), resourceSelect));
                                    if (!((Activity) context).isFinishing())
                                        icon.setImageDrawable(imageState);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // If the selected image fails, the icon still gets the normal
                                // bitmap, with no pressed or focused image.
                                if (!((Activity) context).isFinishing())
                                    icon.setImageDrawable(imageState);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) { }
                        });
                    }
                    else{
                        imageState.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), resource));
                        imageState.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(getResources(), resource));
                        if (!((Activity) context).isFinishing())
                            icon.setImageDrawable(imageState);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // If the main image fails, the bundled fallback built above is shown.
                    if (!((Activity) context).isFinishing())
                        icon.setImageDrawable(state);
                }

                // Nothing is reset when Glide clears the target, so the last icon set stays in
                // place.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }
    /**
     * Applies the stored custom background colour, a darker border, and up to eight items in list
     * order; items past the eighth are ignored, and slots past the list size are not changed here.
     */
    public void settingCustomTheme(ArrayList<BottomBarMenu> menuItems) {
        int BGColor;
        // Both a missing value and the literal string "null" count as unset and are replaced in
        // settings with #575757.
        if(settings.getBottomMenuBackgroundColor() == null || settings.getBottomMenuBackgroundColor().equals("null")) {
            settings.setBottomMenuBackgroundColor("#575757");
        }
        try{
            barLayout.setBackgroundColor(Color.parseColor(settings.getBottomMenuBackgroundColor()));
        }catch (Exception e){
            settings.setBottomMenuBackgroundColor("#575757");
            barLayout.setBackgroundColor(Color.parseColor("#575757"));
        }
        // Parsed again from settings, which now holds a parseable value, and passed to setupItem
        // to choose dark or light icons.
        BGColor = Color.parseColor(settings.getBottomMenuBackgroundColor());
        borderView.setBackgroundColor(darken(BGColor));
        for(int i = 0; i < menuItems.size(); i++){
            if(i >= 8)
                break;
            BottomBarMenu item = menuItems.get(i);
            setupItem(item, BGColor, i);
        }
    }
}
