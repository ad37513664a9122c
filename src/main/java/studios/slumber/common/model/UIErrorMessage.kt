package studios.slumber.common.model

import ac.b_2
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import i.d_2
import pc.h_2
import studios.slumber.common.extensions.showSnackbar

/**
 * A class that encapsulates different types of error messages to be displayed in the UI.
 */
sealed class UIErrorMessage {
    /**
     * Each subtype acts only on the trigger type it expects and ignores any other, so a mismatched
     * caller sees nothing and gets no error.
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
                // With no theme set, the framework dialog uses the device-default dialog style.
                if (theme == null) {
                    val builder = AlertDialog.Builder(triggerObject, android.R.style.Theme_DeviceDefault_Dialog)
                    with(builder) {
                        setMessage(message)
                        setTitle(title)
                        // A button is added only when its label is non-null; if all three are null
                        // the dialog has no buttons.
                        positiveButton?.let {
                            // All buttons share one actionListener, which must tell them apart by
                            // the which argument of onClick.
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
                    // Themed dialog: fills the builder's parameters directly
                    val builder = b_2(triggerObject, theme)
                    val params = builder.c as d_2
                    params.g = message
                    params.e = title
                    positiveButton?.let {
                        params.h = it
                        params.i = actionListener
                    }
                    negativeButton?.let {
                        params.j = it
                        params.k = actionListener
                    }
                    neutralButton?.let {
                        params.l = it
                        params.m = actionListener
                    }
                    builder.k().show()
                }

            }
        }
    }

    data class Snackbar(
        val message: String,
        val duration: Int = -2,
        val type: SnackbarType = SnackbarType.Default,
        val callback: h_2? = null
    ) : UIErrorMessage() {
        override fun display(triggerObject: Any) {
            // Snackbars need a View to attach to, so a Context alone shows nothing.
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
