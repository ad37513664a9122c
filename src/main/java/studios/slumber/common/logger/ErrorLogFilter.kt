package studios.slumber.common.logger

/**
 * Decides whether an error (a Throwable or a message) is reported by Logger.logError.
 */
interface ErrorLogFilter {
    fun isTrackable(error: Any): Boolean
}
