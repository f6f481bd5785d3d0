package com.naver.prismplayer.ui

/**
 * Runtime-retained marker annotation for fields.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldOnly
