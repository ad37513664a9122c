/*
 * Holds the name-mix dialog's title, text input, and confirm and cancel buttons; the root is
 * private and reachable only through getRoot.
 */
package app.ui.binding

import android.widget.EditText
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/** Binding of layout dialog_name_mix (built by app/dialog/DialogNameMixInflater). */
class DialogNameMixBinding(
    private val rootView: FrameLayout,
    @JvmField val cancelButton: MaterialButton,
    @JvmField val confirmButton: MaterialButton,
    @JvmField val nameMixInput: EditText,
    @JvmField val nameMixTitle: MaterialTextView,
) : ViewBinding {
    /**
     * Declares FrameLayout as the return type, so callers need no cast.
     */
    override fun getRoot(): FrameLayout = rootView
}
