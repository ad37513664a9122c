/*
 * Inflates the onboarding start layout and returns a binding holding only its root and continue
 * button, serving as a function that takes a LayoutInflater. It checks that four child views exist
 * and throws a NullPointerException naming the first one that is missing. The companion holds the
 * shared instance.
 */
package onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import app.ui.binding.ButtonBinding as FragmentOnboardingStartBinding

class StartBindingInflater(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : (LayoutInflater) -> FragmentOnboardingStartBinding {

    override fun invoke(inflater: LayoutInflater): FragmentOnboardingStartBinding {
        // No parent and attachToRoot false, so the view is returned unattached for the caller to
        // add.
        val view = inflater.inflate(R.layout.fragment_onboarding_start, null as ViewGroup?, false)
        val continueButton =
            ViewBindings.findChildViewById<MaterialButton>(view, R.id.continueButton)
                ?: throw NullPointerException(
                    "Missing required view with ID: ${view.resources.getResourceName(R.id.continueButton)}"
                )
        // Checked only so that a layout missing this view fails now; the view itself is not kept.
        ViewBindings.findChildViewById<MaterialTextView>(view, R.id.descriptionTextView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.descriptionTextView)}"
            )
        // The cast happens before the last two checks, so a root of another type throws
        // ClassCastException even if startImageView or titleTextView is also missing.
        val root = view as ConstraintLayout
        ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.startImageView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.startImageView)}"
            )
        ViewBindings.findChildViewById<MaterialTextView>(view, R.id.titleTextView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.titleTextView)}"
            )
        // Root first, then the button, matching the binding's constructor order.
        return FragmentOnboardingStartBinding(root, continueButton)
    }

    companion object {
        /**
         * Shared stateless instance. Owner, name and signature name the binding's inflate this
         * stands for.
         */
        @JvmField
        val INSTANCE = StartBindingInflater(
            1,
            FragmentOnboardingStartBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/FragmentOnboardingStartBinding;",
            0
        )
    }
}
