/*
 * Inflates fragment_onboarding_user_reviews and binds its four required children. A missing id
 * throws NullPointerException naming the resource, so the binding is only created when every view
 * is present.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.renrivel.whitenoise.R

/**
 * Views of fragment_onboarding_user_reviews: title, review text, bottom image and continue button.
 */
class FragmentOnboardingUserReviewsBinding(
    private val rootView: View,
    @JvmField val continueButton: MaterialButton,
    @JvmField val titleTextView: TextView,
    @JvmField val reviewTextView: TextView,
    @JvmField val bottomImageView: ImageView
) : ViewBinding {
    /**
     * The inflated root, not the layout's inner container.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Resolves a required child or throws with its resource name, giving a readable failure
         * instead of a later null access.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingUserReviewsBinding {
            // Inflated detached (null parent, false), so layout params of a parent are not applied
            // here.
            val view = inflater.inflate(R.layout.fragment_onboarding_user_reviews, null, false)
            // Order matters: the button comes first, then title, review text and image, as the
            // constructor declares them.
            return FragmentOnboardingUserReviewsBinding(
                view,
                view.required(R.id.continueButton),
                view.required(R.id.titleTextView),
                view.required(R.id.reviewTextView),
                view.required(R.id.bottomImageView)
            )
        }
    }
}
