/*
 * Memberless marker interface that refines ActionMarker, and through it Marker.
 */
package marker

interface ClickableMarker: ActionMarker
