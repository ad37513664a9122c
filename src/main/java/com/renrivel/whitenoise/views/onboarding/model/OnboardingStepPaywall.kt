package com.renrivel.whitenoise.views.onboarding.model

import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

/**
 * The last onboarding step: the subscription offer.
 */
@Parcelize
data object OnboardingStepPaywall : OnboardingStepDefinition(
    id = OnboardingStepId.Paywall,
    shouldDisplayProgress = false,
    nextButtonType = NextButtonType.NONE
)
