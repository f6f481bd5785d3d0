/*
 * Memberless DetailedMarker subtype, a sibling of FullMarker in the hierarchy.
 */
package marker

interface StyledMarker: DetailedMarker
