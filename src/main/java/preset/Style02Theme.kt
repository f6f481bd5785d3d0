/*
 * Lets code name the light theme by its style02 preset name.
 */
package preset

typealias Style02Theme = app.theme.LightTheme
