/*
 * Picks a density helper once, when the instance is built: API 34 and later use the Api34Impl
 * instance, and older versions use the general DensityCompatHelperImpl instance.
 */
package app.db

import android.os.Build
import app.windowmetrics.DensityAwareWindowMetricsCalculator
import app.windowmetrics.DensityCompatHelper

internal class DensityAwareMetricsCalculator : DbRow {
    private val densityCompatHelper: DensityCompatHelper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        DensityAwareWindowMetricsCalculator.Api34Impl.instance
    } else DensityCompatHelper.DensityCompatHelperImpl.instance

    // Single-bit flags from 1 to 128.
    private val typeMasks = arrayListOf(1, 2, 4, 8, 16, 32, 64, 128)
}
