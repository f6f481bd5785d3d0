/*
 * Memberless ExtendedMarker subtype, extended by both FullMarker and StyledMarker.
 */
package marker

interface DetailedMarker: ExtendedMarker
