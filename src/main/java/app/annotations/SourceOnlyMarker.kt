/*
 * Tags properties; source retention means the compiler drops it from compiled output.
 */
package app.annotations

@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class SourceOnlyMarker
