package com.renrivel.whitenoise.views.onboarding.model

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import onboarding.NextButtonType

@Parcelize
data class OnboardingStepSelection(
    override val id: OnboardingStepId,
    @StringRes val titleRes: Int,
    @StringRes val buttonRes: Int?,
    @StringRes val listFooterMessageRes: Int?,
    val enableMultipleSelections: Boolean,
    override val shouldDisplayProgress: Boolean,
    override val nextButtonType: NextButtonType
) : OnboardingStepDefinition(
    id = id,
    shouldDisplayProgress = shouldDisplayProgress,
    nextButtonType = nextButtonType
)
