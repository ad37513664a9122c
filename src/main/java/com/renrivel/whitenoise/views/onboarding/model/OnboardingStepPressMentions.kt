package com.renrivel.whitenoise.views.onboarding.model

import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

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
) {
    /** Form used by OnboardingFlows: logosResList is imageResList. */
    constructor(composableName: String, logosResList: List<Int>) : this(logosResList, composableName)
}
