/*
 * Maps Player2.PlayerState constants to case numbers: ERROR gives 1 and FINISHED gives 2. Every
 * other state reads as 0, the default value of an int array slot.
 */
package com.naver.prismplayer.analytics.trackings;

import com.naver.prismplayer.player.Player2;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class TrackingStateMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State = new int[Player2.PlayerState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[Player2.PlayerState.ERROR.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[Player2.PlayerState.FINISHED.ordinal()] = 2;
    }
}
