/*
 * Lookup table from DrmType to case numbers, with one slot per DrmType constant: WIDEVINE is 1,
 * NCG is 2 and every other constant reads as 0.
 */
package com.naver.prismplayer.offline;

import com.naver.prismplayer.DrmType;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class DrmSchemeMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$DrmType = new int[DrmType.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$DrmType[DrmType.WIDEVINE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$DrmType[DrmType.NCG.ordinal()] = 2;
    }
}
