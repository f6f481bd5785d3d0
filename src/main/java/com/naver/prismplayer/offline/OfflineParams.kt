package com.naver.prismplayer.offline

import com.naver.prismplayer.api.audioplatform.AudioCloudParams

/** Token requests of downloads, which go to the audio cloud's download route. */
interface OfflineParams : AudioCloudParams

/** A download of an audio. */
interface OfflineAudioTokenParams : OfflineParams

/** A download of a DRM audio. */
interface OfflineDrmParams : OfflineParams
