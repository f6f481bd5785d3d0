package app.annotations

/**
 * Writes values of T to a Parcel; used as the type bound of RepeatableAnnotation and SourceTypeMarker.
 */
interface ParcelAdapter<T>
