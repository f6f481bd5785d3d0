/*
 * Single-entry table: Player3.PlayerState.PLAYING maps to 1 and every other state maps to 0,
 * giving a two-way split.
 */
package com.naver.prismplayer.player;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class PlayingStateMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player3.PlayerState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PLAYING.ordinal()] = 1;
    }
}
