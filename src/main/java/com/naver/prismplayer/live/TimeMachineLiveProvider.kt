/*
 * Splits a time-machine Extra into pending status and metadata; other extras get a null status.
 */
package com.naver.prismplayer.live

internal fun destructureLiveExtra(extra: Any?): Pair<LiveStatus?, Any?> =
    if (extra is TimeMachineLiveProvider.Extra) {
        extra.pendingStatus to extra.metadata
    } else {
        null to extra
    }
