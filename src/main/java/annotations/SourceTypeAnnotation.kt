/*
 * Marker for type uses, seen only in source, parameterized by an adapter type P.
 */
package annotations

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class SourceTypeAnnotation<P : ValueAdapter<*>>
