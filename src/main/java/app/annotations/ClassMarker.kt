/*
 * Tags classes; kept in compiled output but invisible to reflection.
 */
package app.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ClassMarker
