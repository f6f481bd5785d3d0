/*
 * Both names are model.FontWeight itself, so values pass between them unconverted.
 */
package attributes

typealias FontWeight = model.FontWeight
typealias TextStyleType = model.FontWeight
