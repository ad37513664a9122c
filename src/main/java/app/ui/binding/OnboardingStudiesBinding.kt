/*
 * Inflates the supporting-studies dialog and binds its close button, icon and reviews images,
 * title, content text and scroll container. Each child is required, so a layout missing any of
 * these ids throws during inflate, before the dialog is shown.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.renrivel.whitenoise.R

/**
 * Views of dialog_onboarding_studies, the supporting-studies dialog of the scientific-proof step.
 */
class OnboardingStudiesBinding(
    private val rootView: View,
    @JvmField val supportingStudiesCloseImageView: ImageView,
    @JvmField val supportingStudiesIconImageView: ImageView,
    @JvmField val supportingStudiesReviewsImageView: ImageView,
    @JvmField val supportingStudiesTitleTextView: TextView,
    @JvmField val supportingStudiesContentTextView: TextView,
    @JvmField val supportingStudiesNestedScrollView: NestedScrollView
) : ViewBinding {
    /**
     * Returns the inflated layout root.
     */
    override fun getRoot(): View = rootView

    /**
     * Holds the lookup helper and the inflate entry point.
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
         * Lets Java callers invoke inflate statically.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OnboardingStudiesBinding {
            // Null parent with attach false returns the detached layout root, ready to be handed
            // to a dialog as its content view.
            val view = inflater.inflate(R.layout.dialog_onboarding_studies, null, false)
            // The arguments follow the constructor's parameter order; the three ImageViews share a
            // type, so swapping them would still compile but bind the wrong images.
            return OnboardingStudiesBinding(
                view,
                view.required(R.id.supportingStudiesCloseImageView),
                view.required(R.id.supportingStudiesIconImageView),
                view.required(R.id.supportingStudiesReviewsImageView),
                view.required(R.id.supportingStudiesTitleTextView),
                view.required(R.id.supportingStudiesContentTextView),
                view.required(R.id.supportingStudiesNestedScrollView)
            )
        }
    }
}
