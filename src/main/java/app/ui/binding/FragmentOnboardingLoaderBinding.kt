/*
 * Inflates the loader step and binds its single progress text view, failing at once if the layout
 * lacks it.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.renrivel.whitenoise.R

/**
 * Views of fragment_onboarding_loader, the step that counts up to 100 %.
 */
class FragmentOnboardingLoaderBinding(
    private val rootView: View,
    @JvmField val progressTextView: TextView
) : ViewBinding {
    /**
     * Returns the inflated layout root.
     */
    override fun getRoot(): View = rootView

    /**
     * Inflation happens only through this companion.
     */
    companion object {
        /**
         * Lets Java callers invoke inflate statically.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingLoaderBinding {
            // Null parent with attach false returns a detached view, so the root's layout_
            // attributes are not resolved against any container.
            val view = inflater.inflate(R.layout.fragment_onboarding_loader, null, false)
            // A missing id throws at inflation, naming the resource, rather than failing later on
            // first use.
            val progressTextView = ViewBindings.findChildViewById<TextView>(view, R.id.progressTextView)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressTextView))
            // The inflated view itself becomes the binding's root.
            return FragmentOnboardingLoaderBinding(view, progressTextView)
        }
    }
}
