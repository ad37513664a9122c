package studios.slumber.common.extensions

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import studios.slumber.common.Logger

/**
 * Attempts to catch navigation exceptions that may occur in code.
 *
 * @param directions
 * @param shouldTrackExceptions
 */
fun NavController.navigateCatching(directions: NavDirections, shouldTrackExceptions: Boolean = false) {
    try {
        navigate(directions)
    } catch (exception: Exception) {
        // Only tracked as an error when asked to; otherwise just a trace is left.
        if (shouldTrackExceptions) {
            Logger.logError(exception, context)
        } else {
            Logger.leaveTrace("Navigation Error. Message: ${exception.message}", context = context)
        }
    }
}
