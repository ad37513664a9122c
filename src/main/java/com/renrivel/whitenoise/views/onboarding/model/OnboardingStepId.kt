/*
 * Gives each onboarding step a fixed id. The sealed class's cases are parcelable singleton data
 * objects, each carrying a string value. Because the set is sealed, a when over OnboardingStepId
 * can be exhaustive, and adding a case makes such whens fail to compile until they handle it.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Identifies an onboarding step. value names the step (CurrentStep.getStepKey matches on it) and
 * key tags the step's screen in the host.
 */
sealed class OnboardingStepId(val value: String) : Parcelable {
    /**
     * key is computed on each read, not stored, so it is not written to the parcel. For example,
     * Age's value "age" gives key "onboardingStep_age".
     */
    val key: String get() = "onboardingStep_$value"

    /**
     * Parcelize on a data object writes no fields and restores the same singleton. Identity checks
     * and when branches therefore still match after an id passes through a Bundle.
     */
    @Parcelize
    data object Age : OnboardingStepId("age")
    @Parcelize
    data object AnxietyFrequency : OnboardingStepId("anxietyFrequency")
    @Parcelize
    data object AnxietyTriggers : OnboardingStepId("anxietyTriggers")
    @Parcelize
    data object AnxietyWhen : OnboardingStepId("anxietyWhen")
    @Parcelize
    data object BabyAge : OnboardingStepId("babyAge")
    @Parcelize
    data object BabyFallAsleep : OnboardingStepId("babyFallAsleep")
    @Parcelize
    data object BabyFallBackAsleep : OnboardingStepId("babyFallBackAsleep")
    @Parcelize
    data object BabySleepInterruptions : OnboardingStepId("babySleepInterruptions")
    @Parcelize
    data object BoostFocus : OnboardingStepId("boostFocus")
    @Parcelize
    data object CalmingPetAnxiety : OnboardingStepId("calmingPetAnxiety")
    @Parcelize
    data object ExternalNoises : OnboardingStepId("externalNoises")
    @Parcelize
    data object FocusDistraction : OnboardingStepId("focusDistraction")
    @Parcelize
    data object FocusDuration : OnboardingStepId("focusDuration")
    @Parcelize
    data object Goal : OnboardingStepId("goal")
    @Parcelize
    data object HowLongToListen : OnboardingStepId("howLongToListen")
    /**
     * Loader, Paywall and Start are the ids used by OnboardingStepLoader, OnboardingStepPaywall
     * and OnboardingStepStart.
     */
    @Parcelize
    data object Loader : OnboardingStepId("loader")
    @Parcelize
    data object NoisesToBlock : OnboardingStepId("noisesToBlock")
    @Parcelize
    data object Paywall : OnboardingStepId("paywall")
    @Parcelize
    data object PetAge : OnboardingStepId("petAge")
    @Parcelize
    data object PetAnxietySensitivity : OnboardingStepId("petAnxietySensitivity")
    @Parcelize
    data object PetSelection : OnboardingStepId("petSelection")
    @Parcelize
    data object PressMentions : OnboardingStepId("pressMentions")
    @Parcelize
    data object RelaxDuration : OnboardingStepId("relaxDuration")
    @Parcelize
    data object RelaxMethod : OnboardingStepId("relaxMethod")
    @Parcelize
    data object RelaxWhen : OnboardingStepId("relaxWhen")
    @Parcelize
    data object ScientificProof : OnboardingStepId("scientificProof")
    @Parcelize
    data object SleepDifficult : OnboardingStepId("sleepDifficult")
    @Parcelize
    data object SleepDuration : OnboardingStepId("sleepDuration")
    @Parcelize
    data object SoundsToListen : OnboardingStepId("soundsToListen")
    @Parcelize
    data object Start : OnboardingStepId("start")
    @Parcelize
    data object TinnitusAreasAffected : OnboardingStepId("tinnitusAreasAffected")
    @Parcelize
    data object TinnitusFactors : OnboardingStepId("tinnitusFactors")
    @Parcelize
    data object TinnitusIntensity : OnboardingStepId("tinnitusIntensity")
    @Parcelize
    data object TinnitusWhichEar : OnboardingStepId("tinnitusWhichEar")
    @Parcelize
    data object UserReviews : OnboardingStepId("userReviews")
    @Parcelize
    data object WakingUp : OnboardingStepId("wakingUp")
    /**
     * Every value in this class is distinct, so every key is distinct too. A new case needs a
     * value not used above, or two steps would share a key.
     */
    @Parcelize
    data object WhereToUse : OnboardingStepId("whereToUse")
}
