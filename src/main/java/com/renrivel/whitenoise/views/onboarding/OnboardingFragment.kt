/*
 * Hosts an onboarding flow by swapping one child fragment per step into a container as the view
 * model's current step changes. Each step also moves a progress indicator, animated where the
 * platform allows it. The next button only reports clicks to onboardingViewModel, which decides
 * the following step and emits it back through getCurrentStep(). When the view is created, a
 * shared-preferences flag records that onboarding was displayed. On tablet layouts, the container,
 * progress bar and button are constrained to guidelines.
 */
package com.renrivel.whitenoise.views.onboarding

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepLoader
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPaywall
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPressMentions
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepScientificProof
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepStart
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepUserReviews
import app.core3.AccountViewModel
import app.ui.binding.FragmentOnboardingBinding
import onboarding.AutoAdvanceFragment
import onboarding.FunctionObserver
import onboarding.OnboardingFragmentCallback
import onboarding.OnboardingFragment2
import onboarding.OnboardingScreenFragment
import onboarding.OnboardingViewModel
import onboarding.PressMentionsFragment
import onboarding.PurchaseFragment
import onboarding.ScientificProofFragment
import onboarding.UserReviewsFragment
import studios.slumber.common.Logger
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.Event
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.getVerticalEdgeToEdgeInsets
import studios.slumber.common.extensions.isTabletUI
import studios.slumber.common.extensions.setOnSingleClickListener

class OnboardingFragment :
    BindingFragment<FragmentOnboardingBinding>(FragmentOnboardingBinding::inflate) {
    val onboardingViewModel: OnboardingViewModel by activityViewModels()

    val mixesViewModel by activityViewModels<AccountViewModel>()

    fun showStep(step: CurrentStep) {
        // The animated setProgress(int, boolean) overload exists only from API 24 (N); older
        // versions set the value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireBinding.onboardingProgressIndicator.setProgress(
                step.progress,
                true
            )
        } else {
            requireBinding.onboardingProgressIndicator.progress = step.progress
        }

        // Runs on every step, including when that step's screen is already showing and nothing is
        // replaced.
        onboardingViewModel.clearLastStep()

        // Because this when is an expression with no else branch, it must cover every subtype of
        // the sealed definition type, so a new step type will not compile until it is mapped here.
        // The fragment is built even if it is then discarded below.
        val newFragment = when (step.definition) {
            is OnboardingStepStart -> AutoAdvanceFragment()
            is OnboardingStepSelection -> OnboardingScreenFragment()
            is OnboardingStepPaywall -> PurchaseFragment()
            is OnboardingStepPressMentions -> PressMentionsFragment()
            is OnboardingStepScientificProof -> ScientificProofFragment()
            is OnboardingStepLoader -> OnboardingFragment2()
            is OnboardingStepUserReviews -> UserReviewsFragment()
        }

        // Only add the step's screen if it is not shown already
        val tag = step.definition.id.key
        val fragmentManager = childFragmentManager
        val currentFragment = fragmentManager.findFragmentByTag(tag)
        // Prevents stacking a duplicate when the same step is delivered again, for example when a
        // recreated view re-observes the LiveData, which replays its latest value.
        if (currentFragment == null) {
            val transaction = childFragmentManager.beginTransaction()
            if (step.shouldAnimate) {
                // These are the enter and exit animations; the two zeros mean no pop animations.
                transaction.setCustomAnimations(
                    R.anim.transition_slide_in_right,
                    R.anim.transition_slide_out_left,
                    0,
                    0
                )
            }
            // Replace removes whatever fragment is currently in the container.
            transaction.replace(
                R.id.onboardingFragmentContainerView,
                newFragment,
                tag
            )
            // commit() schedules the transaction rather than running it immediately.
            transaction.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs each time a fragment instance is created.
        AnalyticsCoordinator.logEvent(Event("tutorial_begin"))
    }

    override fun onDestroy() {
        onboardingViewModel.tutorialCompleted()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are tied to viewLifecycleOwner, so they stop at onDestroyView and are
        // re-added with each new view.
        onboardingViewModel.progressMax.observe(viewLifecycleOwner, FunctionObserver(OnboardingFragmentCallback(this, 4), 1))

        onboardingViewModel.nextButton.observe(viewLifecycleOwner, FunctionObserver(OnboardingFragmentCallback(this, 2), 1))

        onboardingViewModel.showProgress.observe(viewLifecycleOwner, FunctionObserver(OnboardingFragmentCallback(this, 3), 1))

        // Observing immediately delivers the current step if one is set, so the right screen
        // appears on first show and after view recreation.
        onboardingViewModel.getCurrentStep().observe(viewLifecycleOwner) {
            showStep(it)
        }

        requireBinding.nextButton.setOnSingleClickListener {
            onboardingViewModel.onNextClicked()
        }

        val appPreferences = onboardingViewModel.appPreferences
        val editor = appPreferences.sharedPreferences.edit()
        // The flag is written as soon as the view exists, not when the flow finishes. commit()
        // writes synchronously and its boolean result is ignored.
        editor.putBoolean("alreadyDisplayedOnboardingKey", true)
        editor.commit()
        Logger.updateUserProperties(
            appPreferences.context, mapOf("alreadyDisplayedOnboarding" to "true")
        )

        // Pad the content so it stays clear of the system bars
        getVerticalEdgeToEdgeInsets { insets: Insets ->
            requireBinding.root.updatePadding(top = insets.top, bottom = insets.bottom)
        }

        // On non-tablet layouts, 0 (PARENT_ID) makes these views span the parent's full width.
        val (startGuideline, endGuideline) = if (resources.isTabletUI()) R.id.startGuideline to R.id.endGuideline else 0 to 0

        requireBinding.onboardingFragmentContainerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            endToEnd = endGuideline
            startToStart = startGuideline
        }

        requireBinding.onboardingProgressIndicator.updateLayoutParams<ConstraintLayout.LayoutParams> {
            endToEnd = endGuideline
            startToStart = startGuideline
        }

        // Only the end constraint is changed; the button's start constraint stays as the layout
        // defines it.
        requireBinding.nextButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
            endToEnd = endGuideline
        }

        // Set last, after every observer and layout change above.
        mixesViewModel.ready = true
    }
}
