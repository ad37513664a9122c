/*
 * Models an error message as one of three sealed variants, each of which shows itself when display
 * is given the host object it needs. Callers pass a Context for the alert and toast variants or a
 * View for the snackbar variant. If the argument is the wrong type, display returns without
 * showing anything. The alert variant picks the platform builder or a Material builder depending
 * on whether a theme is set, and attaches one shared listener to every button it adds.
 */
package studios.slumber.common.model

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.google.android.material.snackbar.Snackbar.Callback
import studios.slumber.common.extensions.showSnackbar

/**
 * A class that encapsulates different types of error messages to be displayed in the UI.
 */
sealed class UIErrorMessage {
    /**
     * The parameter is untyped so that each variant can require a different host, which means
     * callers must know which type the variant they hold checks for.
     */
    abstract fun display(triggerObject: Any)

    data class Alert(
        val title: String,
        val message: String,
        val positiveButton: String? = null,
        val negativeButton: String? = null,
        val neutralButton: String? = null,
        val theme: Int? = null,
        val actionListener: DialogInterface.OnClickListener?,
    ) : UIErrorMessage() {
        override fun display(triggerObject: Any) {
            if (triggerObject is Context) {
                // A null theme falls back to the platform builder with the device-default dialog
                // style.
                if (theme == null) {
                    val builder = AlertDialog.Builder(triggerObject, android.R.style.Theme_DeviceDefault_Dialog)
                    with(builder) {
                        setMessage(message)
                        setTitle(title)
                        positiveButton?.let {
                            // All three buttons share actionListener, so it must tell them apart
                            // by the which argument it receives, and a null label leaves that
                            // button out entirely.
                            setPositiveButton(it, actionListener)
                        }
                        negativeButton?.let {
                            setNegativeButton(it, actionListener)
                        }
                        neutralButton?.let {
                            setNeutralButton(it, actionListener)
                        }
                        create().show()
                    }
                } else {
                    // Themed dialog: a Material builder with the given theme
                    val builder = MaterialAlertDialogBuilder(triggerObject, theme)
                    builder.setMessage(message)
                    builder.setTitle(title)
                    positiveButton?.let {
                        builder.setPositiveButton(it, actionListener)
                    }
                    negativeButton?.let {
                        builder.setNegativeButton(it, actionListener)
                    }
                    neutralButton?.let {
                        builder.setNeutralButton(it, actionListener)
                    }
                    builder.create().show()
                }

            }
        }
    }

    data class Snackbar(
        val message: String,
        val duration: Int = -2,
        val type: SnackbarType = SnackbarType.Default,
        val callback: Callback? = null
    ) : UIErrorMessage() {
        override fun display(triggerObject: Any) {
            // Any argument that is not a View, such as an Activity passed as a Context, is ignored
            // without error.
            if (triggerObject is View) {
                triggerObject.showSnackbar(message, duration, type, callback)
            }
        }
    }

    data class Toast(
        val message: String,
        val duration: Int
    ) : UIErrorMessage() {
        override fun display(triggerObject: Any) {
            if (triggerObject is Context) {
                android.widget.Toast.makeText(triggerObject, message, duration).show()
            }
        }
    }
}
