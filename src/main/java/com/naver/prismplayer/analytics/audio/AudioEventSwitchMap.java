/*
 * Provides two lookup tables in the audio analytics package: one from Player2.PlayerState ordinal
 * and one from AudioEvent.Type ordinal, each to numbers starting at 1.
 */
package com.naver.prismplayer.analytics.audio;

import com.naver.prismplayer.player.Player2;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class AudioEventSwitchMap {
    // PLAYING 1, PAUSED 2, FINISHED 3, ERROR 4; states such as LOADING or BUFFERING are not listed
    // and read 0.
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player2.PlayerState.values().length];
    // Has no initializer and is filled in the static block after the state table, sized by
    // AudioEvent.Type.values().
    public static final int[] $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type;

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.PLAYING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.PAUSED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.FINISHED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.ERROR.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type = new int[AudioEvent.Type.values().length];
        // The numbers follow the listed order, PLAYING 1 through SEEKING 7, not the enum's
        // declaration order.
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.PLAYING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.END.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.STOP.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.ERROR.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.SKIP.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.PAUSE.ordinal()] = 6;
        $SwitchMap$com$naver$prismplayer$analytics$audio$AudioEvent$Type[AudioEvent.Type.SEEKING.ordinal()] = 7;
    }
}
