/*
 * Inflates dialog_name_mix without a parent and checks five child ids in order. Each check uses an
 * elvis with a throwing run, so the first missing id ends inflation with a NullPointerException
 * carrying its resource name, and every value that passes is non-null. The content card must be
 * present but is not kept. The root and the four remaining views become a DialogNameMixBinding.
 */
package app.dialog

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import app.ui.binding.DialogNameMixBinding

object DialogNameMixInflater: (LayoutInflater) -> DialogNameMixBinding {

    override fun invoke(inflater: LayoutInflater): DialogNameMixBinding {
        val root = inflater.inflate(R.layout.dialog_name_mix, null, false)
        val cancelButton = ViewBindings.findChildViewById(root, R.id.cancel_button) as MaterialButton?
            ?: run {
                val missingId = root.resources.getResourceName(R.id.cancel_button)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val confirmButton = ViewBindings.findChildViewById(root, R.id.confirm_button) as MaterialButton?
            ?: run {
                val missingId = root.resources.getResourceName(R.id.confirm_button)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        // The result is discarded; this check only enforces that contentLayout exists, presumably
        // for lookup by id elsewhere.
        ViewBindings.findChildViewById(root, R.id.contentLayout) as MaterialCardView?
            ?: run {
                val missingId = root.resources.getResourceName(R.id.contentLayout)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val nameMixInput = ViewBindings.findChildViewById(root, R.id.name_mix_input) as EditText?
            ?: run {
                val missingId = root.resources.getResourceName(R.id.name_mix_input)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }
        val nameMixTitle = ViewBindings.findChildViewById(root, R.id.name_mix_title) as MaterialTextView?
            ?: run {
                val missingId = root.resources.getResourceName(R.id.name_mix_title)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            }

        // The argument order must match the binding constructor, and the root must be a
        // FrameLayout or the cast throws.
        return DialogNameMixBinding(
            root as FrameLayout,
            cancelButton,
            confirmButton,
            nameMixInput,
            nameMixTitle
        )
    }
}
