/*
 * Inflates the onboarding layout and checks that each required child view exists, building a
 * binding only when all five are found. Each nested lookup runs only if the previous one
 * succeeded. missingId is advanced before each lookup, so a failure at any depth reports the
 * resource name of the absent view. Both guidelines are checked but not kept in the binding, and
 * the root ConstraintLayout is passed twice.
 */
package onboarding

import android.view.LayoutInflater
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.FragmentOnboardingBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.renrivel.whitenoise.R

object FragmentOnboardingInflater : Function1<LayoutInflater, FragmentOnboardingBinding> {
    override operator fun invoke(layoutInflater: LayoutInflater): FragmentOnboardingBinding {
        // With a null parent and attachToRoot false, the root comes back unattached and gets no
        // layout params from a parent.
        val rootView = layoutInflater.inflate(R.layout.fragment_onboarding, null, false)
        // Id of the view currently looked up, reported when it is missing
        var missingId = R.id.endGuideline
        // If any lookup yields null, the whole let chain is null and the elvis throws with
        // missingId. For example, a missing nextButton leaves missingId at R.id.nextButton, and
        // getResourceName turns that id into the message.
        return ViewBindings.findChildViewById<Guideline>(rootView, R.id.endGuideline)?.let {
            missingId = R.id.nextButton
            ViewBindings.findChildViewById<Button>(rootView, R.id.nextButton)?.let { button ->
                missingId = R.id.onboardingFragmentContainerView
                ViewBindings.findChildViewById<FragmentContainerView>(rootView, R.id.onboardingFragmentContainerView)?.let { fragmentContainerView ->
                    val layout = rootView as ConstraintLayout
                    missingId = R.id.onboardingProgressIndicator
                    ViewBindings.findChildViewById<LinearProgressIndicator>(rootView, R.id.onboardingProgressIndicator)?.let { linearProgressIndicator ->
                        missingId = R.id.startGuideline
                        ViewBindings.findChildViewById<Guideline>(rootView, R.id.startGuideline)?.let {
                            FragmentOnboardingBinding(
                                layout,
                                button,
                                fragmentContainerView,
                                layout,
                                linearProgressIndicator
                            )
                        }
                    }
                }
            }
        } ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(missingId)))
    }
}
