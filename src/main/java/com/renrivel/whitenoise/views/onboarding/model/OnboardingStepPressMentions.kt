package com.renrivel.whitenoise.views.onboarding.model

import kotlinx.parcelize.Parcelize
import onboarding.NextButtonType

/**
 * Onboarding step showcasing press mentions as a list of images.
 */
@Parcelize
data class OnboardingStepPressMentions(
    val imageResList: List<Int>,
    val analyticsScreenName: String
) : OnboardingStepDefinition(
    id = OnboardingStepId.PressMentions,
    shouldDisplayProgress = true,
    nextButtonType = NextButtonType.SKIP
)
