package onboarding

import android.view.LayoutInflater

import app.ui.binding.OnboardingStudiesBinding as DialogOnboardingStudiesBinding

// Inflates the supporting studies dialog layout into its binding
class OnboardingStudiesInflater : (LayoutInflater) -> DialogOnboardingStudiesBinding {
  override fun invoke(p1: LayoutInflater): DialogOnboardingStudiesBinding =
      DialogOnboardingStudiesBinding.inflate(p1)

  companion object {
    // The inflater holds no state, so one shared instance serves all callers.
    val INFLATER = OnboardingStudiesInflater()
  }
}
