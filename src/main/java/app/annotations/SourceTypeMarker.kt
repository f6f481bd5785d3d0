/*
 * Source-only tag for type usages, carrying a ParcelAdapter type argument P.
 */
package app.annotations

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class SourceTypeMarker<P : ParcelAdapter<*>>
