/*
 * Repeatable source-only tag for classes and properties, pairing type T with a ParcelAdapter
 * accepting T.
 */
package app.annotations

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
@Repeatable
annotation class RepeatableAnnotation<T, P : ParcelAdapter<in T>>
