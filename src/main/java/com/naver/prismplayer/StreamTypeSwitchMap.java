/*
 * Maps StreamType ordinals to numbers: HLS 1, SS 2, DASH 3, and any other stream type 0.
 */
package com.naver.prismplayer;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class StreamTypeSwitchMap {
    // Its length follows StreamType.values(), so every ordinal is a valid index.
    public static final int[] $SwitchMap$com$naver$prismplayer$StreamType = new int[StreamType.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.HLS.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.SS.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.DASH.ordinal()] = 3;
    }
}
