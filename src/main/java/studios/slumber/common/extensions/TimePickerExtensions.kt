/*
 * Works with the platform TimePicker's internal child views, found by looking up framework id
 * names with Resources.getSystem().getIdentifier. It reads the AM and PM labels, hides the header
 * and the input-mode toggle, or clicks the hour and minute fields. Each helper catches exceptions
 * and hands them to Logger.logError instead of throwing. isPossibleToCustomize checks that every
 * id used by the hiding and clicking helpers resolves to a view.
 */
package studios.slumber.common.extensions

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TimePicker

import studios.slumber.common.Logger

fun TimePicker.getAMText(): String? {
    try {
        // getIdentifier gives 0 for an unknown name. A missing view, or one that is not a
        // RadioButton, yields null, while the inner return exits with the label text.
        return findViewById<View>(Resources.getSystem().getIdentifier("am_label", "id",
                "android")).let { if(it is RadioButton) { return it.text.toString()} else { null } }
    } catch (e: Exception) {
        Logger.logError(e, context)
    }

    return null
}

fun TimePicker.getPMText(): String? {
    try {
        return findViewById<View>(Resources.getSystem().getIdentifier("pm_label", "id",
            "android")).let {if(it is RadioButton) {return it.text.toString()} else {null}}
    } catch (e: Exception) {
        Logger.logError(e, context)
    }

    return null
}

fun TimePicker.hideHeader() {
    try {
        // When the id resolves to no view, the ?. call does nothing.
        findViewById<ViewGroup>(Resources.getSystem().getIdentifier("time_header", "id",
            "android"))?.visibility = View.GONE
    } catch (e: Exception) {
        Logger.logError(e, context)
    }
}

fun TimePicker.hideKeyboardInput() {
    try {
        findViewById<View>(Resources.getSystem().getIdentifier("toggle_mode", "id",
            "android"))?.visibility = View.GONE
    } catch (e: Exception) {
        Logger.logError(e, context)
    }
}

/**
 * Checks whether the TimePicker contains all the internal android views that are customized.
 */
fun TimePicker.isPossibleToCustomize(): Boolean {
    try {
        // Place all resource ids you need here
        listOf("time_header",
            "hours",
            "toggle_mode",
            "minutes").forEach {
            // The return inside the inline forEach leaves the whole function, so the first missing
            // view gives false.
            if(findViewById<View>(Resources.getSystem().getIdentifier(it, "id",
                    "android")) == null) {
                return false
            }
        }
    } catch (e: Exception) {
        // The log text adds the names from extractChildIdNames() on this picker next to the
        // exception message.
        Logger.logError(Throwable(
            "Error: ${e.message}. AvailableIds: ${this.extractChildIdNames()}"
        ), context)
        return false
    }

    return true
}

fun TimePicker.toggleToHour() {
    try {
        // callOnClick runs the view's click listener directly; toggleToMinute does the same for
        // the minutes id.
        findViewById<View>(Resources.getSystem().getIdentifier("hours", "id",
            "android"))?.callOnClick()
    } catch (e: Exception) {
        Logger.logError(e, context)
    }
}

fun TimePicker.toggleToMinute() {
    try {
        findViewById<View>(Resources.getSystem().getIdentifier("minutes", "id",
            "android"))?.callOnClick()
    } catch (e: Exception) {
        Logger.logError(e, context)
    }
}
