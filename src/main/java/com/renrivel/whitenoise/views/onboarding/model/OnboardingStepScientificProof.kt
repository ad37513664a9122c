package com.renrivel.whitenoise.views.onboarding.model

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

/**
 * It defines an onboarding step where a displayed text is accompanied by
 * a graph and a list of studies.
 */
@Parcelize
data class OnboardingStepScientificProof(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val graphTitleRes: Int,
    @StringRes val studiesRes: Int,
    val analyticsScreenName: String
) : OnboardingStepDefinition(
    id = OnboardingStepId.ScientificProof,
    shouldDisplayProgress = true,
    nextButtonType = NextButtonType.SKIP
) {
    /** Form used by OnboardingFlows: subtitleRes is messageRes, supportingStudiesTextRes studiesRes. */
    constructor(
        composableName: String,
        @StringRes titleRes: Int,
        @StringRes subtitleRes: Int,
        @StringRes graphTitleRes: Int,
        @StringRes supportingStudiesTextRes: Int
    ) : this(titleRes, subtitleRes, graphTitleRes, supportingStudiesTextRes, composableName)
}
