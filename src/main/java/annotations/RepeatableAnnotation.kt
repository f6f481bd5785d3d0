/*
 * Marker that can repeat on a class or property and is dropped after compilation; P must accept T.
 */
package annotations

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
@Repeatable
annotation class RepeatableAnnotation<T, P : ValueAdapter<in T>>
