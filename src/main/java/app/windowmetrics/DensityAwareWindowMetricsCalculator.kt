/*
 * Supplies density straight from WindowManager's current window metrics, serving as a
 * DensityCompatHelper for the compute methods. currentMetrics picks a WindowManager by context
 * type and reads both bounds and density from it. The compute methods take bounds from the
 * calculator WindowMetricsProvider picks for the SDK and take density from the passed helper,
 * which may be this same class. Results are always built fresh from the live window state.
 */
package app.windowmetrics

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import app.bounds.WindowBounds
import app.db.WindowMetrics

class DensityAwareWindowMetricsCalculator
    : DensityCompatHelper, WindowMetricsMarker {

    override fun density(context: Context): Float {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // WindowMetrics.getDensity is a platform call added in API 34.
        return windowManager.currentWindowMetrics.density
    }

    override fun currentMetrics(context: Context, densityCompatHelper: DensityCompatHelper): WindowMetrics {
        val windowManager: WindowManager
        // A UI context queries its own WindowManager; a non-UI context, such as a service or the
        // application, uses its application context's.
        if (context.isUiContext) {
            windowManager = context.getSystemService(WindowManager::class.java)
        } else {
            val applicationContext = context.applicationContext
            windowManager = applicationContext.getSystemService<WindowManager>(WindowManager::class.java)
        }
        val bounds = windowManager.currentWindowMetrics.bounds
        // Density is taken from the same window metrics as the bounds rather than from the helper.
        val density = windowManager.currentWindowMetrics.density
        return WindowMetrics(bounds, density)
    }

    override fun computeCurrentWindowMetrics(activity: Activity, densityCompatHelper: DensityCompatHelper): WindowMetrics {
        val bounds = WindowMetricsProvider.forCurrentSdk().currentBounds(activity)
        val windowBounds = WindowBounds(bounds)
        val density = densityCompatHelper.density(activity)
        return WindowMetrics(windowBounds, density)
    }

    override fun computeMaximumWindowMetrics(context: Activity, densityCompatHelper: DensityCompatHelper): WindowMetrics {
        // Maximum bounds come from the SDK-selected calculator, while density comes from the
        // helper.
        val bounds = WindowMetricsProvider.forCurrentSdk().maximumBounds(context)
        val windowBounds = WindowBounds(bounds)
        val density = densityCompatHelper.density(context)
        return WindowMetrics(windowBounds, density)
    }

    companion object {
        val instance = DensityAwareWindowMetricsCalculator()
        val compatInstance = DensityAwareWindowMetricsCalculator()
    }
}
