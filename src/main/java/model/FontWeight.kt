/*
 * The font weights a TextViewStyle can hold; REGULAR is its default.
 */
package model

enum class FontWeight { REGULAR, BOLD }
