// Stand-ins for the ad SDK's ad-player contracts (the ad SDK can't be had): the player an ad plays in and the content progress it reads.
package adplayer

interface VideoAdPlayer

interface ContentProgressProvider
