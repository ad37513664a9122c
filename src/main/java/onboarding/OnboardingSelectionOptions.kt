/*
 * Builds the selectable answer options for onboarding steps. Each option is marked selected when
 * its id appears in the caller's set of chosen ids. The shared extra answers use the fixed ids
 * "other" and "notSure". The frequency answers take their ids from the frequency id list by
 * position, so that list's order decides which id each emoji and label gets.
 */
package onboarding

import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.onboarding.model.OnboardingOptionIDList
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepId
import com.renrivel.whitenoise.views.onboarding.model.SelectionText

object OnboardingSelectionOptions {
    /**
     * The option shows as selected only when the set contains exactly "other"; an empty set yields
     * it unselected.
     */
    fun otherOption(selectedIds: Set<String>): OnboardingSelectionOption.Icon {
        return OnboardingSelectionOption.Icon(
            id = "other",
            iconRes = R.drawable.onboarding_other_option,
            text = SelectionText.TextRes(R.string.SG_ONBOARDING_ANSWER_OTHER),
            isSelected = selectedIds.contains("other")
        )
    }

    fun notSureOption(
        stepId: OnboardingStepId,
        selectedIds: Set<String>
    ): OnboardingSelectionOption.Emoji {
        // PetAge and TinnitusFactors each get their own wording; every other step falls back to
        // the third string.
        val textRes = when (stepId) {
            OnboardingStepId.PetAge -> R.string.ONBOARDING_ANSWER_NOT_SURE_HOW_OLD_IS_PET
            OnboardingStepId.TinnitusFactors -> R.string.ONBOARDING_ANSWER_NOT_SURE_WHAT_FACTORS_WORSEN_YOUR_TINNITUS
            else -> R.string.ONBOARDING_ANSWER_NOT_SURE_WHAT_SOUNDS_FOR_PET
        }
        return OnboardingSelectionOption.Emoji(
            id = "notSure",
            emoji = "\uD83E\uDD37\u200D\u2640\uFE0F",
            text = SelectionText.TextRes(textRes),
            isSelected = selectedIds.contains("notSure")
        )
    }

    fun frequencyOptions(selectedIds: Set<String>): List<OnboardingSelectionOption.Emoji> {
        // The id list must hold at least three entries, since indices 0, 1 and 2 are read below; a
        // shorter one fails with an index error.
        val ids = OnboardingOptionIDList.Frequency.optionIds
        return listOf(
            OnboardingSelectionOption.Emoji(
                id = ids[FrequencyOptionIndex.Never],
                emoji = "😎",
                text = SelectionText.TextRes(R.string.SG_ONBOARDING_CHOICE_NEVER),
                isSelected = selectedIds.contains(ids[FrequencyOptionIndex.Never])
            ),
            OnboardingSelectionOption.Emoji(
                id = ids[FrequencyOptionIndex.Sometimes],
                emoji = "🤔",
                text = SelectionText.TextRes(R.string.SG_ONBOARDING_CHOICE_SOMETIMES),
                isSelected = selectedIds.contains(ids[FrequencyOptionIndex.Sometimes])
            ),
            OnboardingSelectionOption.Emoji(
                id = ids[FrequencyOptionIndex.Always],
                emoji = "😕",
                text = SelectionText.TextRes(R.string.SG_ONBOARDING_CHOICE_ALWAYS),
                isSelected = selectedIds.contains(ids[FrequencyOptionIndex.Always])
            )
        )
    }

    /**
     * Positions into the frequency id list, kept as constants so that each option's id and its
     * isSelected check read the same index.
     */
    private object FrequencyOptionIndex {
        const val Never: Int = 0
        const val Sometimes: Int = 1
        const val Always: Int = 2
    }
}
