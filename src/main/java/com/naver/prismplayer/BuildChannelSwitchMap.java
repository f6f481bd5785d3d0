/*
 * Maps each ApiEnvironment.ApiStage constant, by ordinal, to a small number: DEVELOPMENT 1,
 * CANDIDATE 2, RELEASE 3.
 */
package com.naver.prismplayer;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 2})
public final class BuildChannelSwitchMap {
    // Sized to the number of ApiStage constants; any constant not set below keeps the int default
    // 0.
    public static final int[] $SwitchMap$com$naver$prismplayer$BuildInfo$BuildChannel = new int[ApiEnvironment.ApiStage.values().length];

    static {
        $SwitchMap$com$naver$prismplayer$BuildInfo$BuildChannel[ApiEnvironment.ApiStage.DEVELOPMENT.ordinal()] = 1;
        $SwitchMap$com$naver$prismplayer$BuildInfo$BuildChannel[ApiEnvironment.ApiStage.CANDIDATE.ordinal()] = 2;
        $SwitchMap$com$naver$prismplayer$BuildInfo$BuildChannel[ApiEnvironment.ApiStage.RELEASE.ordinal()] = 3;
    }
}
