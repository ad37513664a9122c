package k9

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

/** The window set-up the app's screens share (as MainActivity does it: light status-bar icons on the dark theme). */
object ActivityHelper {

    fun applyDefaults(activity: Activity) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = false
    }
}
