package annotations

/**
 * Converts values of T; used as the type bound of RepeatableAnnotation and SourceTypeAnnotation.
 */
interface ValueAdapter<T>
