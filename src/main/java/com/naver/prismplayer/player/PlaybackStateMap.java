/*
 * Maps six Player3.PlayerState values to case numbers: IDLE 1, PREPARING 2, PAUSED 3, PLAYING 4,
 * BUFFERING 5 and FINISHED 6. The array has one slot per constant, so a state outside this list,
 * if any, reads as 0.
 */
package com.naver.prismplayer.player;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class PlaybackStateMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player3.PlayerState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.IDLE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PREPARING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PAUSED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PLAYING.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.BUFFERING.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.FINISHED.ordinal()] = 6;
    }
}
