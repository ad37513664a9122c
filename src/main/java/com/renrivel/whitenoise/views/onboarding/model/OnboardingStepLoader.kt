package com.renrivel.whitenoise.views.onboarding.model

import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

/**
 * The step that counts up to 100 % before the paywall.
 */
@Parcelize
data object OnboardingStepLoader : OnboardingStepDefinition(
    id = OnboardingStepId.Loader,
    shouldDisplayProgress = false,
    nextButtonType = NextButtonType.NONE
)
