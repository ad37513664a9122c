/*
 * Picks a WindowMetricsCalculator by SDK level, checking from highest down: 30+ gets the shared
 * API 30 instance, then 29, 28 and 24 holders, else legacy.
 */
package app.windowmetrics

import android.os.Build

object WindowMetricsProvider {

    init {
        WindowMetricsCalculator::class.java.simpleName
    }

    @JvmStatic
    fun forCurrentSdk(): WindowMetricsCalculator = when {
        Build.VERSION.SDK_INT >= 30 -> Api30WindowMetricsCalculator.defaultInstance
        Build.VERSION.SDK_INT >= 29 -> WindowMetricsCalculatorHolder.api29
        Build.VERSION.SDK_INT >= 28 -> WindowMetricsCalculatorHolder.api28
        Build.VERSION.SDK_INT >= 24 -> WindowMetricsCalculatorHolder.api24
        else -> WindowMetricsCalculatorHolder.legacy
    }
}
