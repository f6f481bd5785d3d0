/*
 * Maps PlayerState ordinals to numbers: CREATED 1, STARTED 2, STOPPED 3, and any other state 0
 * from the int array's default.
 */
package com.naver.prismplayer;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class PlayerStateSwitchMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$PlayerState = new int[PlayerState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$PlayerState[PlayerState.CREATED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$PlayerState[PlayerState.STARTED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$PlayerState[PlayerState.STOPPED.ordinal()] = 3;
    }
}
