/*
 * Contract for asynchronously turning one ResolvedSource into another via a Single.
 */
package com.naver.prismplayer

import io.reactivex.Single

interface MediaResolver {
    fun load(source: ResolvedSource): Single<ResolvedSource>
}
