/*
 * Holds two case-number tables for offline handling, one indexed by DrmType ordinal and one by
 * StreamType ordinal. A lookup reads table[value.ordinal()], and 0 stands for any constant not
 * listed.
 */
package com.naver.prismplayer.offline;

import com.naver.prismplayer.DrmType;
import com.naver.prismplayer.StreamType;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class OfflineSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$DrmType = new int[DrmType.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$StreamType;

    static {
        $SwitchMap$com$naver$prismplayer$DrmType[DrmType.NCG.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$DrmType[DrmType.SECURE_VOD.ordinal()] = 2;
        // Allocated here, before the six writes below. Each listed StreamType gets a distinct
        // number from 1 to 6, so only constants outside this list, if any, read as 0.
        $SwitchMap$com$naver$prismplayer$StreamType = new int[StreamType.values().length];
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.FILE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.PD.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.HLS.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.DASH.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.SS.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$StreamType[StreamType.UNKNOWN.ordinal()] = 6;
    }
}
