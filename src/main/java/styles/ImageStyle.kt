/*
 * Gives ImageViewStyle the shorter name ImageStyle; both are one type.
 */
package styles

typealias ImageStyle = ImageViewStyle
