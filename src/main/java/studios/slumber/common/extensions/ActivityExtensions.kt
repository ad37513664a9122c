/*
 * Provides Activity helpers for window size classes, orientation, system bar spacing, sharing,
 * installed-app checks, in-app review and edge-to-edge insets. Size-class checks all go through
 * getWindowSizeClass, which reads windowMetrics and converts pixels to dp. shareText picks the
 * target intent and reports success as a Boolean instead of throwing. The system bar helpers read
 * framework dimension resources by name, not live insets.
 */
package studios.slumber.common.extensions

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import studios.slumber.common.Logger
import studios.slumber.common.model.WindowSizeClass

fun Activity.broadcastManager() = LocalBroadcastManager.getInstance(this)

/**
 * Resolves the theme attribute, following references, and returns the raw data word; if the
 * attribute is not in the theme, data keeps TypedValue's default of 0.
 */
fun Activity.getAttrColorTheme(attrId: Int): Int = TypedValue().run {
    theme.resolveAttribute(attrId, this, true)
    data
}

/**
 * Uses the current window bounds, unlike windowMetrics below, which uses the maximum bounds.
 */
fun Activity.getDisplayMetrics(): Rect =
    WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds

val Activity.widthWindowSize: WindowSizeClass
    get() = getWindowSizeClass().first
val Activity.heightWindowSize: WindowSizeClass
    get() = getWindowSizeClass().second

/**
 * Width breakpoints are 600 and 800 dp and height breakpoints 480 and 800 dp. For example,
 * 1080x1600 px at density 2.625 gives 411 dp wide, which is COMPACT, and 610 dp high, which is
 * MEDIUM.
 */
fun Activity.getWindowSizeClass(): Pair<WindowSizeClass, WindowSizeClass> {
    val metrics = windowMetrics()
    val widthDp = metrics.width() / resources.displayMetrics.density
    val widthWindowSizeClass = if (widthDp < 600f) WindowSizeClass.COMPACT
    else if (widthDp < 800f) WindowSizeClass.MEDIUM else WindowSizeClass.EXPANDED
    val heightDp = metrics.height() / resources.displayMetrics.density
    val heightWindowSizeClass = if (heightDp < 480f) WindowSizeClass.COMPACT
    else if (heightDp < 800f) WindowSizeClass.MEDIUM else WindowSizeClass.EXPANDED
    return Pair(widthWindowSizeClass, heightWindowSizeClass)
}

val Activity.isPortrait: Boolean
    get() {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

/**
 * These flags look at the width class only; the height class is ignored.
 */
val Activity.isMedium: Boolean get() = widthWindowSize == WindowSizeClass.MEDIUM
val Activity.isExpanded: Boolean get() = widthWindowSize == WindowSizeClass.EXPANDED
val Activity.isExpandedPortrait: Boolean get() = isExpanded && this.isPortrait
val Activity.isExpandedLandscape: Boolean
    get() = isExpanded && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * getIdentifier returns 0 when the named dimen does not exist, so a missing resource gives a
 * height of 0 rather than an exception.
 */
fun Activity.getTopAndBottomSystemBarSpaces(): Pair<Int, Int> {
    val resourceStatusBar = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (resourceStatusBar > 0) resources.getDimensionPixelSize(resourceStatusBar) else 0
    val resourceNavBar = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    val navigationBarHeight = if (resourceNavBar > 0) resources.getDimensionPixelSize(resourceNavBar) else 0
    return Pair(statusBarHeight, navigationBarHeight)
}

fun Activity.navigationBarHeight(): Int {
    val resourceNavBar = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceNavBar > 0) return resources.getDimensionPixelSize(resourceNavBar)
    return 0
}

/**
 * Overwrites all four paddings, so any start or end padding already on target is reset to 0, and a
 * disabled bar sets its side to 0 too.
 */
fun Activity.updateTopAndBottomSystemBarSpaces(target: View, shouldUpdateStatusBar: Boolean,
                                               shouldUpdateNavigationBar: Boolean) {
    val (statusBarHeight, navigationBarHeight) = this.getTopAndBottomSystemBarSpaces()
    target.setPaddingRelative(
        0,
        if (shouldUpdateStatusBar) statusBarHeight else 0,
        0,
        if (shouldUpdateNavigationBar) navigationBarHeight else 0)
}

/**
 * Order of choice: an installed external package, then the external URL when the package is
 * missing, then the plain chooser-less ACTION_SEND with no package. Any exception from
 * startActivity, for example when no app handles the intent, is logged and turns into false.
 */
fun Activity.shareText(text: String, externalAppPackage: String?, externalAppUrl: String?): Boolean {
    fun getDefaultIntent(shareBody: String, packageName: String?): Intent {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        sharingIntent.type = "text/plain"
        sharingIntent.setPackage(packageName)
        return sharingIntent
    }

    try {
        var intent: Intent?
        if (externalAppPackage != null) {
            intent = if (isPackageInstalled(externalAppPackage)) {
                getDefaultIntent(text, externalAppPackage)
            } else if (!externalAppUrl.isNullOrEmpty()) {
                // The text is appended directly to the URL string, so externalAppUrl must already
                // end in a form that accepts the text as a suffix.
                val googleShareIntentWebsite = Intent(Intent.ACTION_VIEW, Uri.parse(externalAppUrl + text))
                googleShareIntentWebsite
            } else
                null // Falls back to the default share intent below.
            if (intent == null) {
                intent = getDefaultIntent(text, null)
            }
        } else {
            intent = getDefaultIntent(text, null)
        }
        startActivity(intent)
        return true
    } catch (e: Exception) {
        Logger.logError(e, this)
        return false
    }

}

fun Activity.shareAppUrl(applicationId: String, externalAppPackage: String?, externalAppUrl: String?) {
    shareText("https://play.google.com/store/apps/details?id=" + applicationId, externalAppPackage, externalAppUrl)
}

/**
 * Any NameNotFoundException means not installed; other exceptions propagate to the caller.
 */
fun Activity.isApplicationInstalled(packageName: String): Boolean {
    try {
        packageManager.getApplicationInfo(packageName, 0)
        return true
    } catch (exp: PackageManager.NameNotFoundException) {
        // app not found
    }
    return false
}

/**
 * onCompleteCallback runs only after a successful request and a finished launch flow; if
 * requestReviewFlow fails, the callback is never invoked.
 */
fun Activity.requestInAppReview(onCompleteCallback: () -> Unit) {
    val manager = ReviewManagerFactory.create(this.applicationContext ?: this)
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            // We got the ReviewInfo object
            val reviewInfo: ReviewInfo = task.result
            val flow = manager.launchReviewFlow(this, reviewInfo)
            flow.addOnCompleteListener { _ ->
                // Continue whether or not the review was shown
                onCompleteCallback.invoke()
            }
            // Logged as soon as the flow is launched, before it completes.
            Logger.leaveTrace("googleReviewPrompt/request", context = this)
        }
    }.addOnFailureListener { ex -> ex.message } // Review failures are ignored
}

@Suppress("unused", "UNUSED_PARAMETER")
private fun DialogInterface.onDialogCancel(which: Int) {
    cancel()
}

/**
 * Applies the orientation given by the resources and returns whether it differs
 * from the previously requested orientation.
 */
fun Activity.setScreenOrientation(): Boolean {
    // The comparison has to read requestedOrientation before it is assigned, otherwise the result
    // would always be false.
    return this.resources.run {
        getOrientation().let { orientation ->
            val requestNewActivity = requestedOrientation != orientation
            requestedOrientation = orientation
            requestNewActivity
        }
    }

}

fun Activity.getVerticalEdgeToEdgeInsets(insetsCallback: (insets: Insets) -> Unit) {
    val root = window.decorView.findViewById<View>(android.R.id.content)
    // The listener fires on every insets dispatch, so the callback can run several times, for
    // example after rotation.
    ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
        // Mask of the inset types reported to the callback
        insetsCallback(insets.getInsets(647))
        // Returning CONSUMED stops these insets from reaching child views, so the callback's
        // caller has to apply any padding itself.
        WindowInsetsCompat.CONSUMED
    }
}

/**
 * Maximum bounds are used so the size class depends on the largest window the activity could
 * occupy, not its current size.
 */
fun Activity.windowMetrics(): Rect =
    WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(this).bounds
