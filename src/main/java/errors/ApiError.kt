package errors

/**
 * A failed API call as the callbacks get it: its cause (null when none was given) and the cause's message.
 */
class ApiError(val throwable: Throwable?) {
    val message: String? get() = throwable?.message
}
