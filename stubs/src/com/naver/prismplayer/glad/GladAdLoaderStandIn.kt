// Stand-in for the GLAD ad SDK's ad loader (no ad server can be had): it has no ads to give, so the content plays.
package com.naver.prismplayer.glad

import com.naver.prismplayer.videoadvertise.AdMedia
import com.naver.prismplayer.videoadvertise.AdSettings

class GladAdLoader(val adSettings: AdSettings) : AdMedia {
    override val flags: Int get() = 0
}
