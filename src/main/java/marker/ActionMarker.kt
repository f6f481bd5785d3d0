/*
 * Memberless Marker subtype, extended by ClickableMarker in this hierarchy.
 */
package marker

interface ActionMarker: Marker
