/*
 * Binds one option row of a question step from a view already inflated elsewhere; each required
 * child is looked up by id, and a missing one fails at once.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.renrivel.whitenoise.R

/**
 * Views of item_onboarding_selection, one option row of a question step.
 */
class ItemOnboardingSelectionBinding(
    private val rootView: ConstraintLayout,
    @JvmField val onboardingItemSelectionLayout: ConstraintLayout,
    @JvmField val nameTextView: TextView,
    @JvmField val iconImageView: ImageView,
    @JvmField val emojiTextView: TextView,
    @JvmField val dividerView: View,
    @JvmField val checkImageView: ImageView
) : ViewBinding {
    /**
     * Returns the row's root ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * Holds the lookup helper and the bind entry point.
     */
    companion object {
        /**
         * Looks up a child by id, casting it to the caller's expected type; a missing id throws an
         * error that names the resource.
         */
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        /**
         * Binds an existing view and inflates nothing, so the caller owns inflation and
         * attachment.
         */
        @JvmStatic
        fun bind(view: View): ItemOnboardingSelectionBinding {
            // Throws ClassCastException if the row's root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            // The root is passed twice, so onboardingItemSelectionLayout and getRoot return the
            // same view.
            return ItemOnboardingSelectionBinding(
                root,
                root,
                view.required(R.id.nameTextView),
                view.required(R.id.iconImageView),
                view.required(R.id.emojiTextView),
                view.required(R.id.dividerView),
                view.required(R.id.checkImageView)
            )
        }
    }
}
