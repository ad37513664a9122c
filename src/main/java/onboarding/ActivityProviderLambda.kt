package onboarding

import com.renrivel.whitenoise.views.onboarding.OnboardingFragment

// Supplies the hosting activity's view model store, creation extras and factory, or the fragment itself
internal class ActivityProviderLambda(
  private val fragment: OnboardingFragment,
  private val mode: Int
) : () -> Any? {

  /**
   * Modes 0–2 call requireActivity, which throws while the fragment is detached. Other modes
   * return the fragment.
   */
  override fun invoke(): Any? = when (mode) {
    0 -> fragment.requireActivity().viewModelStore
    1 -> fragment.requireActivity().defaultViewModelCreationExtras
    2 -> fragment.requireActivity().defaultViewModelProviderFactory
    else -> fragment
  }
}
