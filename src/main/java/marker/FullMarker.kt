/*
 * Memberless marker interface at the ExtendedMarker, DetailedMarker, FullMarker chain's end.
 */
package marker

interface FullMarker: DetailedMarker
