package com.renrivel.whitenoise.views.onboarding.model

import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

/**
 * The first onboarding step: a welcome screen that continues on a tap or by itself.
 */
@Parcelize
data object OnboardingStepStart : OnboardingStepDefinition(
    id = OnboardingStepId.Start,
    shouldDisplayProgress = false,
    nextButtonType = NextButtonType.NONE
)
