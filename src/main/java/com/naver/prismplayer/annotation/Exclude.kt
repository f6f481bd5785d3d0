package com.naver.prismplayer.annotation

/**
 * 제외 대상 Field를 표시한다
 */

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Exclude
