/*
 * Decides whether an error should be tracked by reading a message from a Throwable or String and
 * rejecting messages that contain a known connectivity phrase.
 */
package studios.slumber.common.logger

class ConnectionErrorMessageLogFilter : ErrorLogFilter {
    override fun isTrackable(error: Any): Boolean {
        val message: String? = when (error) {
            is Throwable -> error.message
            is String -> error
            else -> null
        }

        // The match ignores case, so "java.net.SocketTimeoutException" returns false; other types
        // or a null message return true.
        return message?.let {
            !listOf(
                "failed to connect",
                "unable to resolve host",
                "no address associated with hostname",
                "connection closed",
                "connection abort",
                "SocketTimeoutException",
                "StreamResetException",
                "timeout",
                "SSL handshake timed out",
                "Read timed out",
                "Socket closed",
            ).map {
                it.lowercase()
            }.any(message.lowercase()::contains)
        } ?: true
    }
}
