/*
 * Generic contract that maps data and Coil request Options to a nullable string key.
 */
package keyer

import coil.request.Options

interface Keyer<T : Any> {
    fun key(data: T, options: Options): String?
}
