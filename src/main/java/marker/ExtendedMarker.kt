/*
 * Memberless Marker subtype that is the base of DetailedMarker.
 */
package marker

interface ExtendedMarker: Marker
