/*
 * Describes a selection step whose step id and display settings are supplied by the caller rather
 * than fixed. It also holds string resource ids for the title and for an optional button and list
 * footer, plus whether several options may be picked. @Parcelize generates its parcel code.
 */
package com.renrivel.whitenoise.views.onboarding.model

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import studios.slumber.common.onboarding.NextButtonType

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
) {
    /**
     * Form used by OnboardingFlows: buttonText is buttonRes, subtitleRes the list footer,
     * multiSelect enableMultipleSelections, singleSelectMode shouldDisplayProgress and displayMode
     * nextButtonType.
     */
    constructor(
        id: OnboardingStepId,
        @StringRes titleRes: Int,
        @StringRes buttonText: Int,
        multiSelect: Boolean,
        singleSelectMode: Boolean,
        displayMode: NextButtonType,
        @StringRes subtitleRes: Int? = null
    ) : this(id, titleRes, buttonText, subtitleRes, multiSelect, singleSelectMode, displayMode)
}
