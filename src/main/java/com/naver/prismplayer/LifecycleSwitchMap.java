/*
 * Holds three lookup tables indexed by PlayerState ordinal, each mapping chosen states to numbers
 * starting at 1 and leaving all other states at 0.
 */
package com.naver.prismplayer;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class LifecycleSwitchMap {
    // CREATED maps to 1 and STARTED to 2; every other state reads 0.
    public static final int[] $SwitchMap$com$naver$prismplayer$PlayerState = new int[PlayerState.values().length];
    // Assigned in the static block: here only STOPPED is 1, and in the $$ table only DESTROYED is
    // 1.
    public static final int[] $SwitchMap$com$naver$prismplayer$PlayerState$;
    public static final int[] $SwitchMap$com$naver$prismplayer$PlayerState$$;

    static {
        $SwitchMap$com$naver$prismplayer$PlayerState[PlayerState.CREATED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$PlayerState[PlayerState.STARTED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$PlayerState$ = new int[PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$PlayerState$[PlayerState.STOPPED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$PlayerState$$ = new int[PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$PlayerState$$[PlayerState.DESTROYED.ordinal()] = 1;
    }
}
