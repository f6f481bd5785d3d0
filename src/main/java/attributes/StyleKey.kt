/*
 * StyleKey is AttributeType itself, so values need no conversion between the names.
 */
package attributes

typealias StyleKey = AttributeType
