package app.measurement

import adservices.AdServicesManager
import android.content.Context

/**
 * Creates one of several managers from the captured [context]; [kind] selects which one.
 */
class MeasurementManagerFactory(private val context: Context, private val kind: Int) : (Context) -> Any {
    /**
     * The argument is ignored, and every manager is built from the context captured at
     * construction.
     */
    override fun invoke(it: Context): Any {
        return when (kind) {
            0 -> SystemMeasurementManager(context, 0)
            1 -> AdServicesManager(context, 0)
            else -> AdServicesManager(context, 1)
        }
    }
}
