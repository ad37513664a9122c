/*
 * Holds the question step's title, option list, footer and action button; inflation is delegated
 * to FragmentOnboardingSelectionInflater, which does the id lookups.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import onboarding.FragmentOnboardingSelectionInflater

/**
 * Views of fragment_onboarding_selection, the question step: title, options, footer and button.
 */
class FragmentOnboardingSelectionBinding(
    private val rootView: LinearLayout,
    @JvmField val actionButton: MaterialButton,
    @JvmField val footerTextView: MaterialTextView,
    @JvmField val optionsRecyclerView: RecyclerView,
    @JvmField val titleTextView: TextView
) : ViewBinding {
    /**
     * Declares LinearLayout as the return type, so callers need no cast.
     */
    override fun getRoot(): LinearLayout = rootView

    /**
     * The companion is the only inflation path for this binding.
     */
    companion object {
        /**
         * Lets Java callers invoke inflate statically.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingSelectionBinding =
            FragmentOnboardingSelectionInflater(inflater)
    }
}
