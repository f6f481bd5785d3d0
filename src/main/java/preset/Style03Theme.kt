/*
 * Lets code name the dark theme by its style03 preset name.
 */
package preset

typealias Style03Theme = app.theme.DarkTheme
