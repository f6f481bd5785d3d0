/*
 * Pairs a StyleKey with a value of one of several accepted types and an optional fallback, which
 * consumers such as ColorStyleBase dispatch on by key.
 */
package com.garnotra.ec.themes

import model.FontWeight
import model.StyleKey

class StyleAttribute {
    internal val key: StyleKey
    internal val value: Any
    internal var fallback: Any? = null

    constructor(key: StyleKey, value: Int) {
        this.key = key
        this.value = value
    }

    constructor(key: StyleKey, value: Float) {
        this.key = key
        this.value = value
    }

    constructor(key: StyleKey, value: String) {
        this.key = key
        this.value = value
    }

    constructor(key: StyleKey, value: FontWeight) {
        this.key = key
        this.value = value
    }

    /**
     * Only this constructor sets fallback; a null argument leaves it null.
     */
    constructor(key: StyleKey, value: Any, fallback: Any?) {
        this.key = key
        this.value = value
        if (fallback != null) {
            this.fallback = fallback
        }
    }
}
