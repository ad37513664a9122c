package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context

/**
 * MeasurementManager that wraps the system-provided MeasurementManager, taken either from the
 * context's system services (mode 1) or from [MeasurementManager.get].
 */
class SystemMeasurementManager(
        context: Context,
        mode: Int
) : MeasurementManagerWrapper(
        when (mode) {
            /**
             * Any mode other than 1, including the 0 passed by the factory, uses
             * MeasurementManager.get.
             */
            1 -> context.getSystemService(MeasurementManager::class.java)
            else -> MeasurementManager.get(context)
        })
