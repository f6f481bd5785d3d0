/*
 * Maps Player2.PlayerState and NetworkType ordinals to small numbers in two separate tables.
 */
package com.naver.prismplayer.analytics.audio;

import com.naver.prismplayer.player.Player2;
import com.naver.prismplayer.utils.NetworkType;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class AudioNetworkSwitchMap {
    // Only FINISHED (1) and ERROR (2) are set; other player states read 0.
    public static final int[] $SwitchMap$com$naver$prismplayer$player$Player$State = new int[Player2.PlayerState.values().length];
    public static final int[] $SwitchMap$com$naver$prismplayer$utils$NetworkType;

    static {
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.FINISHED.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$player$Player$State[Player2.PlayerState.ERROR.ordinal()] = 2;
        // CELLULAR 1, LTE 2, WIFI 3, ETHERNET 4, and any other network type keeps 0. The array is
        // created here, after the player state table, because its field has no initializer.
        $SwitchMap$com$naver$prismplayer$utils$NetworkType = new int[NetworkType.values().length];
        $SwitchMap$com$naver$prismplayer$utils$NetworkType[NetworkType.CELLULAR.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$utils$NetworkType[NetworkType.LTE.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$utils$NetworkType[NetworkType.WIFI.ordinal()] = 3;
        $SwitchMap$com$naver$prismplayer$utils$NetworkType[NetworkType.ETHERNET.ordinal()] = 4;
    }
}
