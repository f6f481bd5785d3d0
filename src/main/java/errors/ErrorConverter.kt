/*
 * Wraps any throwable, null included, in an ApiError unchanged.
 */
package errors

object ErrorConverter {
    fun convert(e: Throwable?): ApiError = ApiError(e)
}
