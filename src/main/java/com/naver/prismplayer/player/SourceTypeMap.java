/*
 * Numbers the SourceType constants LOAD, PLAYER, AD, DEV, LIVE and UNKNOWN from 1 to 6, in that
 * order, indexed by ordinal. Slots are located by ordinal when the class loads, so reordering the
 * enum changes which slot each constant uses but not its number.
 */
package com.naver.prismplayer.player;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class SourceTypeMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$EventSource = new int[SourceType.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$EventSource[SourceType.LOAD.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$EventSource[SourceType.PLAYER.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$EventSource[SourceType.AD.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$EventSource[SourceType.DEV.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$EventSource[SourceType.LIVE.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$EventSource[SourceType.UNKNOWN.ordinal()] = 6;
    }
}
