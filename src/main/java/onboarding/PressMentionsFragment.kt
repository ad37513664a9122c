/*
 * Onboarding screen that shares OnboardingViewModel with its activity. Both the continue click and
 * each currentStep emission go to MixListAdapter objects built with this fragment and kind 0 or 1,
 * and the two public lazies are built the same way from PressMentionsLazyInitializer.
 */
package onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import databinding.FragmentOnboardingPressMentionsBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.fromDpToPx
import studios.slumber.common.extensions.setOnSingleClickListener

class PressMentionsFragment : BindingFragment<FragmentOnboardingPressMentionsBinding>(
    FragmentOnboardingPressMentionsBinding::inflate
) {
    /**
     * This field holds the Lazy itself, not a delegate, so callers read viewModel.value.
     */
    val viewModel = activityViewModels<OnboardingViewModel>()

    /**
     * Converted from dp on first read, so the fragment must be attached by then.
     */
    private val firstTopMargin by lazy { 200f.fromDpToPx(resources) }
    private val secondTopMargin by lazy { 610f.fromDpToPx(resources) }

    /** Logo height and margin, for MixListAdapter. */
    val firstLazy = lazy(PressMentionsLazyInitializer(this, 0))
    val secondLazy = lazy(PressMentionsLazyInitializer(this, 1))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.continueButton.setOnSingleClickListener {
            MixListAdapter(this, 0).invoke(it)
        }

        // Each press-mentions step emitted adds its logos.
        viewModel.value.currentStep.observe(viewLifecycleOwner, FunctionObserver(MixListAdapter(this, 1), 1))
    }
}
