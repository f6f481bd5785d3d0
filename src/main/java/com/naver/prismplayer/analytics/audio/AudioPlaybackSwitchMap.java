/*
 * Maps Player2.PlayerState ordinals to PLAYING 1, PAUSED 2 and FINISHED 3; all other states,
 * including ERROR, read 0 from the int array's default.
 */
package com.naver.prismplayer.analytics.audio;

import com.naver.prismplayer.player.Player2;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class AudioPlaybackSwitchMap {
    // Indexing uses ordinal(), so the table matches the enum as it stands when the class loads.
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player2.PlayerState.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.PLAYING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.PAUSED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.FINISHED.ordinal()] = 3;
    }
}
