package app.alerts

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's two-button alert (storage full, delete mix). */
object AlertDialogs {
    /**
     * Shows [title]/[message] with [positiveText] running [onPositive] and [negativeText] running
     * [onNegative]. [defaultsMask] is the Kotlin default-argument mask the callers pass; unused.
     */
    @JvmStatic
    fun show(
        host: Any,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String?,
        onPositive: Function0<*>?,
        onNegative: Function0<*>? = null,
        defaultsMask: Int = 0,
    ): AlertDialog {
        val builder = AlertDialog.Builder(host as Context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> onPositive?.invoke() }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText) { _, _ -> onNegative?.invoke() }
        }
        return builder.show()
    }
}
