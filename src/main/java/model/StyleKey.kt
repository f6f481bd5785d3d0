/*
 * Gives the attribute type enum the shorter name the styles use.
 */
package model

typealias StyleKey = attributes.AttributeType
