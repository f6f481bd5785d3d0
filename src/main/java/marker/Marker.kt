/*
 * Root interface, with no members, that every other marker here extends.
 */
package marker

interface Marker
