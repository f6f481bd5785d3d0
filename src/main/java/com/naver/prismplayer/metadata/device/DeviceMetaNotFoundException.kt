package com.naver.prismplayer.metadata.device

class DeviceMetaNotFoundException(message: String) : Exception(message)
