/*
 * Inflates fragment_onboarding_press_mentions without a parent and looks up its two required
 * children. Inflation fails at once, naming the missing resource, if the layout lacks either view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.renrivel.whitenoise.R

/**
 * Views of fragment_onboarding_press_mentions: the logo column and the continue button.
 */
class FragmentOnboardingPressMentionsBinding(
    private val rootView: View,
    @JvmField val continueButton: MaterialButton,
    @JvmField val container: LinearLayout
) : ViewBinding {
    /**
     * The inflated layout root, as a plain View.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Looks up a child by id and throws NullPointerException with the id's resource name when
         * it is absent, so a layout mismatch fails at inflation rather than later.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingPressMentionsBinding {
            // Null parent with attachToRoot false: the caller adds the root to its own container.
            val view = inflater.inflate(R.layout.fragment_onboarding_press_mentions, null, false)
            return FragmentOnboardingPressMentionsBinding(
                view,
                view.required(R.id.continueButton),
                view.required(R.id.container)
            )
        }
    }
}
