/*
 * Joins Loadable and OfflineCapable into one type with no members of its own.
 */
package com.naver.prismplayer

interface OfflineSource : Loadable, OfflineCapable
