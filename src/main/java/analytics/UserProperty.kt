package analytics

import android.content.Context
import studios.slumber.common.Logger

/** Mirrors one stored setting to the analytics user properties. */
fun setUserProperty(name: String, value: String, logger: Logger, context: Context?) {
    logger.updateUserProperties(context, mapOf(name to value))
}
