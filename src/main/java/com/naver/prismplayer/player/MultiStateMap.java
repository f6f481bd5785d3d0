package com.naver.prismplayer.player;

import com.naver.prismplayer.live.LiveStatus;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class MultiStateMap {
    // These tables are independent, one per switch, and the same state can carry a different
    // number in each. For example, LOADED is 1 here but 2 in the single-$ table.
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State = new int[PrismPlayer.State.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$live$LiveStatus;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$;

    static {
        // The constants are kept in locals so the later tables can reuse them.
        PrismPlayer.State loaded = PrismPlayer.State.LOADED;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[loaded.ordinal()] = 1;
        PrismPlayer.State paused = PrismPlayer.State.PAUSED;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[paused.ordinal()] = 2;
        PrismPlayer.State playing = PrismPlayer.State.PLAYING;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[playing.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[PrismPlayer.State.ERROR.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$live$LiveStatus = new int[LiveStatus.values().length];
        $SwitchMap$com$naver$prismplayer$live$LiveStatus[LiveStatus.STARTED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$live$LiveStatus[LiveStatus.STOPPED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$live$LiveStatus[LiveStatus.ENDED.ordinal()] = 3;
        // The trailing $ only keeps this name apart from the first table. Both are indexed by
        // PrismPlayer.State ordinal.
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$ = new int[PrismPlayer.State.values().length];
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$[PrismPlayer.State.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$[loaded.ordinal()] = 2;
        PrismPlayer.State initialBuffering = PrismPlayer.State.INITIAL_BUFFERING;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$[initialBuffering.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player.State.values().length];
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.IDLE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PREPARING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PAUSED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.PLAYING.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.BUFFERING.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player.State.FINISHED.ordinal()] = 6;
        // Sizing by values().length means adding a constant cannot overflow the table. States not
        // listed simply read 0.
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$ = new int[PrismPlayer.State.values().length];
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[loaded.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[paused.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[initialBuffering.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[playing.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[PrismPlayer.State.BUFFERING.ordinal()] = 5;
    }
}
