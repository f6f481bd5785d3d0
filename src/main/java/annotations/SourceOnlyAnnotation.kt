/*
 * Marker for properties, discarded by the compiler, so only source tools see it.
 */
package annotations

@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class SourceOnlyAnnotation
