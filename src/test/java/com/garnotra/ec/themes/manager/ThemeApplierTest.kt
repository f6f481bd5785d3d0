/*
 * Checks that ThemeApplier paints a view tree with a theme's colours and that StateColorStyle
 * parses colours with a fallback. The test builds a plain activity with an AppCompat theme, puts a
 * switch, text, image and progress bar under a LinearLayout, applies the purple preset and then a
 * custom theme from ThemeStyleProviderTest, and reads back tint lists, the text colour, the root
 * background and the status bar colour.
 */
package com.garnotra.ec.themes.manager

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.theme.PurpleTheme
import com.garnotra.ec.themes.StyleAttribute
import com.garnotra.ec.themes.ThemeStyleProviderTest
import model.StyleKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import styles.StateColorStyle

@RunWith(RobolectricTestRunner::class)
class ThemeApplierTest {
    /**
     * State sets for querying tint lists; an empty array asks for the default colour.
     */
    private val pressed = intArrayOf(android.R.attr.state_pressed)
    private val selected = intArrayOf(android.R.attr.state_selected)
    private val checked = intArrayOf(android.R.attr.state_checked)

    @Test
    fun pressedSelectedOrCheckedViewsTakeTheActiveColourOthersTheInactiveOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before the views are created, so they are built under it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val (switch, text, icon, progress) = listOf(SwitchCompat(activity), TextView(activity), ImageView(activity), ProgressBar(activity))
        val root = LinearLayout(activity).apply { listOf(switch, text, icon, progress).forEach(::addView) }

        ThemeApplier(activity, PurpleTheme(), root).apply()
        // Both the applier and LoadingThemeTask have run on the root before any colour is read.
        LoadingThemeTask(PurpleTheme(), root).execute()
        val (active, inactive) = listOf("#7956DE", "#BCABEF").map(Color::parseColor)
        // Expected order: checked thumb active, default track inactive, pressed progress active,
        // default progress inactive, then the text colour and a white root background.
        assertEquals(listOf(active, inactive, active, inactive, Color.parseColor("#667084"), Color.WHITE), listOf(
            (switch as SwitchCompat).thumbTintList!!.getColorForState(checked, 0), switch.trackTintList!!.getColorForState(intArrayOf(), 0),
            (progress as ProgressBar).indeterminateTintList!!.getColorForState(pressed, 0), progress.indeterminateTintList!!.getColorForState(intArrayOf(), 0),
            (text as TextView).currentTextColor, (root.background as android.graphics.drawable.ColorDrawable).color))

        // custom icons: sub/main icons from the server colours; an unparsable colour takes its fallback, else stays unset (0)
        val custom = ThemeStyleProviderTest().custom("bold")
        ThemeApplier(activity, custom, root).apply()
        // After the custom theme, a selected icon takes the icon text colour #ABCDEF and the
        // status bar the header primary #111111.
        assertEquals(listOf(Color.parseColor("#ABCDEF"), Color.parseColor("#111111")),
            listOf((icon as ImageView).imageTintList!!.getColorForState(selected, 0), activity.window.statusBarColor))
        // Sub icons take the icon primary colour when inactive and the secondary when active.
        assertEquals(listOf("#123456", "#654321").map(Color::parseColor), listOf(custom.getSubIconStyle().inactiveColor, custom.getSubIconStyle().activeColor))
        val withFallback = StateColorStyle(StyleAttribute(StyleKey.ACTIVE_COLOR, "not a colour", "#FF0000"), StyleAttribute(StyleKey.INACTIVE_COLOR, "nope", null))
        // Example: "not a colour" with fallback #FF0000 gives RED, and "nope" with a null fallback
        // gives 0.
        assertEquals(listOf(Color.RED, 0), listOf(withFallback.activeColor, withFallback.inactiveColor))
    }
}
