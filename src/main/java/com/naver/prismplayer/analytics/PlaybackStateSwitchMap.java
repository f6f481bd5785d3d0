/*
 * Builds three ordinal-indexed lookup tables over two different player state enums. The first uses
 * Player3.PlayerState and sets only PREPARING. The other two use Player2.PlayerState and give
 * different numbers to overlapping states, so LOADING is 1 in both while BUFFERING is 3 in one and
 * 4 in the other.
 */
package com.naver.prismplayer.analytics;

import com.naver.prismplayer.player.Player2;
import com.naver.prismplayer.player.Player3;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class PlaybackStateSwitchMap {
    // Sized by Player3.PlayerState, unlike the two tables below, which are sized by
    // Player2.PlayerState.
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PlaybackSession$State = new int[Player3.PlayerState.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State$;

    static {
        $SwitchMap$com$naver$prismplayer$player$PlaybackSession$State[Player3.PlayerState.PREPARING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player2.PlayerState.values().length];
        // These locals are reused for the second table; they hold the same constants, so their
        // ordinals index both arrays alike.
        Player2.PlayerState loading = Player2.PlayerState.LOADING;
        $SwitchMap$com$naver$prismplayer$player$Player$State[loading.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.INITIAL_BUFFERING.ordinal()] = 2;
        Player2.PlayerState buffering = Player2.PlayerState.BUFFERING;
        $SwitchMap$com$naver$prismplayer$player$Player$State[buffering.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State$ = new int[Player2.PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$player$Player$State$[loading.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State$[Player2.PlayerState.PLAYING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State$[Player2.PlayerState.PAUSED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State$[buffering.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$Player$State$[Player2.PlayerState.ERROR.ordinal()] = 5;
    }
}
