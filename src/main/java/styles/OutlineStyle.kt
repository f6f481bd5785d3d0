/*
 * Outlined views reuse ButtonStyle under the name OutlineStyle.
 */
package styles

typealias OutlineStyle = ButtonStyle
