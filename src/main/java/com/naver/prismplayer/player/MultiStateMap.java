/*
 * Builds five independent case-number tables in one static block: three indexed by
 * Player2.PlayerState ordinal, one by LiveStatus and one by Player3.PlayerState. Each table has
 * one slot per constant of its enum, so every ordinal is in range and unlisted constants stay 0.
 * The same constant gets different numbers in different tables; for example, LOADED is 1 in the
 * first table, 2 in the second and 1 in the fifth. A lookup must therefore use the table that
 * matches its own numbering.
 */
package com.naver.prismplayer.player;

import com.naver.prismplayer.live.LiveStatus;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class MultiStateMap {
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State = new int[Player2.PlayerState.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$live$LiveStatus;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State;
    public static final int[] $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$;

    static {
        // The constants are held in locals so the later tables can reuse them. The first table
        // numbers LOADED 1, PAUSED 2, PLAYING 3 and ERROR 4.
        Player2.PlayerState loaded = Player2.PlayerState.LOADED;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[loaded.ordinal()] = 1;
        Player2.PlayerState paused = Player2.PlayerState.PAUSED;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[paused.ordinal()] = 2;
        Player2.PlayerState playing = Player2.PlayerState.PLAYING;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[playing.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State[Player2.PlayerState.ERROR.ordinal()] = 4;
        // LiveStatus table: STARTED is 1, STOPPED is 2 and ENDED is 3. It is sized by LiveStatus,
        // not by the player state enum.
        $SwitchMap$com$naver$prismplayer$live$LiveStatus = new int[LiveStatus.values().length];
        $SwitchMap$com$naver$prismplayer$live$LiveStatus[LiveStatus.STARTED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$live$LiveStatus[LiveStatus.STOPPED.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$live$LiveStatus[LiveStatus.ENDED.ordinal()] = 3;
        // The second Player2 table covers only LOADING, LOADED and INITIAL_BUFFERING, so PAUSED,
        // PLAYING and the rest read as 0 in it.
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$ = new int[Player2.PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$[Player2.PlayerState.LOADING.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$[loaded.ordinal()] = 2;
        Player2.PlayerState initialBuffering = Player2.PlayerState.INITIAL_BUFFERING;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$[initialBuffering.ordinal()] = 3;
        // Player3 table numbering IDLE through FINISHED from 1 to 6, in the same order as
        // PlaybackStateMap's table.
        $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player3.PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.IDLE.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PREPARING.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PAUSED.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.PLAYING.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.BUFFERING.ordinal()] = 5;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player3.PlayerState.FINISHED.ordinal()] = 6;
        // Third Player2 table: LOADED 1, PAUSED 2, INITIAL_BUFFERING 3, PLAYING 4 and BUFFERING 5.
        // LOADING and ERROR are absent here and read as 0.
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$ = new int[Player2.PlayerState.values().length];
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[loaded.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[paused.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[initialBuffering.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[playing.ordinal()] = 4;
        $SwitchMap$com$naver$prismplayer$player$PrismPlayer$State$$[Player2.PlayerState.BUFFERING.ordinal()] = 5;
    }
}
