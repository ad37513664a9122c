/*
 * Inflates fragment_onboarding_scientific_proof and binds its five required children by id. Each
 * lookup throws at once when the layout lacks the view, so a binding is never built with some
 * views missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.renrivel.whitenoise.R

/**
 * Views of fragment_onboarding_scientific_proof: title, message, graph header, the studies button
 * and the continue button.
 */
class FragmentOnboardingScientificProofBinding(
    private val rootView: View,
    @JvmField val titleTextView: TextView,
    @JvmField val studiesTextView: TextView,
    @JvmField val graphHeaderTextView: TextView,
    @JvmField val studiesButton: MaterialButton,
    @JvmField val continueButton: MaterialButton
) : ViewBinding {
    /**
     * Returns the inflated root unchanged.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * T comes from the constructor parameter at each call site, so a view of another class
         * there fails with ClassCastException when it is passed in.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingScientificProofBinding {
            // Not attached to a parent; the caller places the root itself.
            val view = inflater.inflate(R.layout.fragment_onboarding_scientific_proof, null, false)
            // Arguments must follow the constructor's order: the three text views, then the
            // studies and continue buttons.
            return FragmentOnboardingScientificProofBinding(
                view,
                view.required(R.id.titleTextView),
                view.required(R.id.studiesTextView),
                view.required(R.id.graphHeaderTextView),
                view.required(R.id.studiesButton),
                view.required(R.id.continueButton)
            )
        }
    }
}
