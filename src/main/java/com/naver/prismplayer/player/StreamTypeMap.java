/*
 * Fills five case-number tables: three indexed by HostPlayer.Mode, one by Player3.PlayerState and
 * one by the top-level StreamType. The three Mode tables reuse the locals delegate and helper. The
 * first two are identical (DELEGATE 1, HELPER 2), while the third reverses the order, so each
 * lookup must read the table paired with its own numbering.
 */
package com.naver.prismplayer.player;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class StreamTypeMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode = new int[HostPlayer.Mode.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State;
    public static final int[] $SwitchMap$com$naver$prismplayer$StreamType;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$$;

    static {
        HostPlayer.Mode delegate = HostPlayer.Mode.DELEGATE;
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode[delegate.ordinal()] = 1;
        HostPlayer.Mode helper = HostPlayer.Mode.HELPER;
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode[helper.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$ = new int[HostPlayer.Mode.values().length];
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$[delegate.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$[helper.ordinal()] = 2;
        // This Player3 table starts at PAUSED: PAUSED 1, PLAYING 2, BUFFERING 3 and FINISHED 4.
        // IDLE and PREPARING read as 0, which differs from PlaybackStateMap's numbering.
        $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player3.PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PAUSED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PLAYING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.BUFFERING.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.FINISHED.ordinal()] = 4;
        // StreamType is written fully qualified here. Only HLS (1) and DASH (2) are numbered, so
        // FILE, PD, SS and UNKNOWN read as 0.
        $SwitchMap$com$naver$prismplayer$StreamType = new int[com.naver.prismplayer.StreamType.values().length];
        $SwitchMap$com$naver$prismplayer$StreamType[com.naver.prismplayer.StreamType.HLS.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$StreamType[com.naver.prismplayer.StreamType.DASH.ordinal()] = 2;
        // In this table the order is reversed: a value of 1 means HELPER, not DELEGATE as in the
        // two Mode tables above.
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$$ = new int[HostPlayer.Mode.values().length];
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$$[helper.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$HostPlayer$Mode$$[delegate.ordinal()] = 2;
    }
}
