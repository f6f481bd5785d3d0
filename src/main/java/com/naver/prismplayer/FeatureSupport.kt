/*
 * Both checks pass only for supported features present in the set, and a null set yields false.
 */
package com.naver.prismplayer

fun PlayerFeature.isSupportedIn(features: Set<PlayerFeature>?): Boolean = isSupported() && features?.contains(this) == true

fun Collection<PlayerFeature>?.containsAllSupported(vararg features: PlayerFeature): Boolean {
    return this != null && features.all { it.isSupported() && this.contains(it) }
}
