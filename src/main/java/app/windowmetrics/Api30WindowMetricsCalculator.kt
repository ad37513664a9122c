/*
 * Reads window bounds from WindowManager's current and maximum window metrics, which are API 30
 * calls. The two compute methods ask WindowMetricsProvider for the SDK's calculator instead of
 * using this instance. They wrap its Rect in WindowBounds and pair it with the density from the
 * given helper. currentMetrics reads bounds directly and takes density from the resources' display
 * metrics.
 */
package app.windowmetrics

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import app.bounds.WindowBounds
import app.db.WindowMetrics

class Api30WindowMetricsCalculator : WindowMetricsCalculator,
    WindowMetricsMarker {

    override fun computeCurrentWindowMetrics(
        activity: Activity,
        densityCompatHelper: DensityCompatHelper
    ): WindowMetrics {
        // On API 30 and above the provider returns defaultInstance, so this lands in currentBounds
        // below.
        val bounds = WindowMetricsProvider.forCurrentSdk().currentBounds(activity)
        val windowBounds = WindowBounds(bounds)
        val dens = densityCompatHelper.density(activity)
        return WindowMetrics(windowBounds, dens)
    }

    override fun computeMaximumWindowMetrics(
        context: Activity,
        densityCompatHelper: DensityCompatHelper
    ): WindowMetrics {
        val bounds = WindowMetricsProvider.forCurrentSdk().maximumBounds(context)
        val windowBounds = WindowBounds(bounds)
        val dens = densityCompatHelper.density(context)
        return WindowMetrics(windowBounds, dens)
    }

    override fun currentBounds(activity: Activity): Rect {
        // getSystemService with a class argument and currentWindowMetrics both come from the
        // platform WindowManager of API 30 and later.
        val windowManager = activity.getSystemService(WindowManager::class.java)
        return windowManager.currentWindowMetrics.bounds
    }

    override fun maximumBounds(context: Context): Rect {
        val windowManager = context.getSystemService(WindowManager::class.java)
        return windowManager.maximumWindowMetrics.bounds
    }

    override fun currentMetrics(
        context: Context,
        densityCompatHelper: DensityCompatHelper
    ): WindowMetrics {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // Here density comes from display metrics, not from densityCompatHelper.
        val dens = context.resources.displayMetrics.density
        val bounds = windowManager.currentWindowMetrics.bounds
        return WindowMetrics(bounds, dens)
    }

    companion object {
        /**
         * These are two distinct instances; WindowMetricsProvider hands out defaultInstance.
         */
        val defaultInstance = Api30WindowMetricsCalculator()
        val api30Instance = Api30WindowMetricsCalculator()
    }
}
