/*
 * Gives case numbers 1 to 3 to the three loading-like Player2.PlayerState values: LOADING,
 * INITIAL_BUFFERING and BUFFERING. Any other state maps to 0.
 */
package com.naver.prismplayer.player;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class LoadingStateMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State = new int[Player2.PlayerState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[Player2.PlayerState.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[Player2.PlayerState.INITIAL_BUFFERING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[Player2.PlayerState.BUFFERING.ordinal()] = 3;
    }
}
