/*
 * Declares private lock and unlock functions whose bodies only throw
 * UnsupportedOperationException.
 */
package monitor

private fun lockMonitor(monitor: Any): Unit =
    throw UnsupportedOperationException("This function can only be used privately")

private fun unlockMonitor(monitor: Any): Unit =
    throw UnsupportedOperationException("This function can only be used privately")
