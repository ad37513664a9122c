/*
 * Inflates the onboarding selection layout and verifies seven required child views in a fixed
 * order before building its binding. Lookups are nested lets: each runs only after the previous
 * view was found. missingId is set just before each lookup, so the thrown NullPointerException
 * names the first absent view. The scroll view, options card and inner constraint layout are only
 * checked for presence. The binding keeps the root LinearLayout, action button, footer text,
 * recycler view and title.
 */
package onboarding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.FragmentOnboardingSelectionBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R

object FragmentOnboardingSelectionInflater :
    Function1<LayoutInflater, FragmentOnboardingSelectionBinding> {
    override operator fun invoke(layoutInflater: LayoutInflater): FragmentOnboardingSelectionBinding {
        // No parent is given, so the inflated root is not attached and carries no parent-derived
        // layout params.
        val rootView = layoutInflater.inflate(R.layout.fragment_onboarding_selection, null, false)
        // Id of the view currently looked up, reported when it is missing
        var missingId = R.id.actionButton
        // Example: if actionButton exists but contentScrollView does not, missingId holds
        // R.id.contentScrollView when the chain yields null, and that name appears in the
        // exception message.
        return ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.actionButton)?.let { materialButton ->
            missingId = R.id.contentScrollView
            ViewBindings.findChildViewById<NestedScrollView>(rootView, R.id.contentScrollView)?.let {
                missingId = R.id.footerTextView
                ViewBindings.findChildViewById<MaterialTextView>(rootView, R.id.footerTextView)
                    ?.let { materialTextView ->
                        val layout = rootView as LinearLayout
                        missingId = R.id.optionsCard
                        ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.optionsCard)
                            ?.let { materialCardView ->
                                missingId = R.id.optionsRecyclerView
                                ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.optionsRecyclerView)
                                    ?.let { recyclerView ->
                                        missingId = R.id.scrollableContentConstraintLayout
                                        // This view is looked up only to confirm it exists; the
                                        // found value is discarded.
                                        ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.scrollableContentConstraintLayout)
                                            ?.let {
                                                missingId = R.id.titleTextView
                                                // This lookup runs only when all six earlier views
                                                // were present. A null here still falls through to
                                                // the throw with titleTextView's id.
                                                ViewBindings.findChildViewById<TextView>(rootView, R.id.titleTextView)
                                                    ?.let { textView ->
                                                        FragmentOnboardingSelectionBinding(
                                                            layout,
                                                            materialButton,
                                                            materialTextView,
                                                            recyclerView,
                                                            textView
                                                        )
                                                    }
                                            }
                                    }
                            }
                    }
            }
        } ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(missingId)))
    }
}
