/*
 * Common sealed base for onboarding steps, each of which has a step id, a progress-display flag
 * and a next-button type.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcelable
import studios.slumber.common.onboarding.NextButtonType

sealed class OnboardingStepDefinition(
    open val id: OnboardingStepId,
    open val shouldDisplayProgress: Boolean,
    open val nextButtonType: NextButtonType
) : Parcelable
