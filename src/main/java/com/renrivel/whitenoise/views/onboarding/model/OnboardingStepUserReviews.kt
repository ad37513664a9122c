package com.renrivel.whitenoise.views.onboarding.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

/**
 * It defines an onboarding step where a displayed text is accompanied by
 * an image shown at the bottom.
 */
@Parcelize
data class OnboardingStepUserReviews(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    val analyticsScreenName: String,
    @DrawableRes val bottomImageRes: Int
) : OnboardingStepDefinition(
    id = OnboardingStepId.UserReviews,
    shouldDisplayProgress = true,
    nextButtonType = NextButtonType.SKIP
) {
    /** Form used by OnboardingFlows: composableName is the analytics screen name. */
    constructor(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @DrawableRes backgroundResId: Int,
        composableName: String
    ) : this(titleRes, messageRes, composableName, backgroundResId)
}
