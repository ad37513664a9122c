/*
 * Turns one callback type into several fragment callbacks, with the constructor's i choosing which
 * one runs. Each branch casts the incoming value to the type that branch expects, so passing the
 * wrong type for a given i throws a ClassCastException. Branch 0 forwards a click to the view
 * model, and branches 1 to 4 change views on the fragment's binding. Any other i shows a step and
 * returns whatever showStep returns. Branches 0 to 4 all return Unit.
 */
package onboarding

import android.view.View
import androidx.core.view.isInvisible
import com.renrivel.whitenoise.views.onboarding.OnboardingFragment
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import androidx.core.graphics.Insets as SystemBarInsets
import state.ButtonState

class OnboardingFragmentCallback(
    private val fragment: OnboardingFragment,
    private val i: Int
) : Function1<Any?, Any> {
    override fun invoke(value: Any?): Any {
        when (i) {
            0 -> {
                val it = value as View

                fragment.onboardingViewModel.onNextClicked()

                return Unit
            }

            1 -> {
                val insets = value as SystemBarInsets

                val dm = fragment.requireBinding
                val fullScreenLayout = dm.onboardingLayout
                // Keeps the existing left and right padding and replaces only the top and bottom
                // with the bar insets. For example, insets of 48 top and 24 bottom give padding
                // (left, 48, right, 24).
                fullScreenLayout.setPadding(
                    fullScreenLayout.paddingLeft,
                    insets.top,
                    fullScreenLayout.paddingRight,
                    insets.bottom
                )

                return Unit
            }

            2 -> {
                val it = value as ButtonState

                val dm = fragment.requireBinding
                // hide/show next button
                dm.nextButton.isInvisible = !it.isVisible
                // enable/disable next button
                dm.nextButton.isEnabled = it.isEnabled

                return Unit
            }

            3 -> {
                // The value may be null. Only false hides the indicator, so both true and null
                // leave it shown. isInvisible keeps its space in the layout.
                val it = value as Boolean?
                val dm = fragment.requireBinding
                dm.onboardingProgressIndicator.isInvisible = it == false
                return Unit
            }

            4 -> {
                val it = value as Int
                val dm = fragment.requireBinding
                // The value becomes the indicator's maximum, which sets the scale for its
                // progress.
                dm.onboardingProgressIndicator.max = it
                return Unit
            }

            else -> {
                // Reached for every i outside 0 to 4, including negative ones.
                val it = value as CurrentStep
                return fragment.showStep( it)
            }
        }
    }
}
