/*
 * Marker holder interface, with a nested Item interface that also extends Marker.
 */
package marker

interface MarkerHolder: Marker
{
    interface Item: Marker
}
