package com.naver.prismplayer.player;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class SourceTypeMap {
    // Looked up by EventSource ordinal. Each listed source gets its own number from 1 to 6, and a
    // switch compares that number, not the ordinal.
    public static final int[] $SwitchMap$com$naver$prismplayer$player$EventSource = new int[EventSource.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$EventSource[EventSource.LOAD.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$EventSource[EventSource.PLAYER.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$EventSource[EventSource.AD.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$EventSource[EventSource.DEV.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$EventSource[EventSource.LIVE.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$EventSource[EventSource.UNKNOWN.ordinal()] = 6;
    }
}
