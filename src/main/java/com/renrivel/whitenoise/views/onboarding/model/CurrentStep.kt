/*
 * Holds the onboarding step being shown: its definition, a progress number and whether to animate.
 * It maps that step to an answer key string and can be saved to an Android Parcel and read back.
 * writeToParcel and createFromParcel must keep the same field order: definition, then progress,
 * then the animate flag stored as an int.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

data class CurrentStep(
    val definition: OnboardingStepDefinition,
    val progress: Int,
    val shouldAnimate: Boolean,
) : Parcelable {
    /**
     * Compares definition.id.value with each OnboardingStepId value. Goal returns source
     * unchanged. Templates ending in _$source add the source to the key, so WhereToUse with "home"
     * gives "whereToUseAppStep_home", and a null source gives "whereToUseAppStep_null". The other
     * matched steps return fixed keys and ignore source. Any id that matches no step returns null.
     */
    fun getStepKey(source: String?): String? {
        return when (definition.id.value) {
            OnboardingStepId.Goal.value -> source
            OnboardingStepId.WhereToUse.value -> "whereToUseAppStep_$source"
            OnboardingStepId.SleepDuration.value -> "adultSleepDuration"
            OnboardingStepId.SleepDifficult.value -> "adultSleepDifficulty"
            OnboardingStepId.WakingUp.value -> "adultWakeupFrequency"
            OnboardingStepId.ExternalNoises.value -> "adultExternalNoises"
            OnboardingStepId.NoisesToBlock.value -> "maskNoisesNoisesToBlockStep_$source"
            OnboardingStepId.HowLongToListen.value -> "listeningDuration"
            OnboardingStepId.SoundsToListen.value -> "whatSoundsWouldYouLikeToListenTo_$source"

            OnboardingStepId.BabyFallBackAsleep.value -> "babyFallBackAsleepDifficulty"
            OnboardingStepId.BabySleepInterruptions.value -> "babySleepInterruptions"
            OnboardingStepId.BabyFallAsleep.value -> "babyFallAsleep"
            OnboardingStepId.BabyAge.value -> "babyAge"

            OnboardingStepId.AnxietyFrequency.value -> "reduceAnxietyHowOftenDoYouExperienceAnxietyStep_$source"
            OnboardingStepId.AnxietyTriggers.value -> "reduceAnxietyWhatTriggersStep_$source"
            OnboardingStepId.AnxietyWhen.value -> "reduceAnxietyWhenDoYouFeelAnxiousStep_$source"

            OnboardingStepId.RelaxWhen.value -> "toRelaxWhenDoYouSeekToRelaxStep_$source"
            OnboardingStepId.RelaxMethod.value -> "toRelaxWhatMethodsDoYouUseToRelaxStep_$source"
            OnboardingStepId.RelaxDuration.value -> "toRelaxHowMuchTimeDoYouDedicateToRelaxationStep_$source"

            OnboardingStepId.TinnitusWhichEar.value -> "relieveTinnitusWhichEar"
            OnboardingStepId.TinnitusAreasAffected.value -> "relieveTinnitusWhichAreasDoesTinnitusAffectStep_$source"
            OnboardingStepId.TinnitusFactors.value -> "relieveTinnitusWhatFactorsTendToWorsenYourTinnitusStep_$source"
            OnboardingStepId.TinnitusIntensity.value -> "relieveTinnitusOnAverageHowWouldYouRateYourTinnitusIntensityStep"

            OnboardingStepId.BoostFocus.value -> "improvingFocusWhatDoYouWantToBoostYourFocusOnStep_$source"
            OnboardingStepId.FocusDuration.value -> "improvingFocusHowLongDoYouNeedToStayFocusedStep"
            OnboardingStepId.FocusDistraction.value -> "improvingFocusWhatTypicallyDistractsYouStep_$source"

            OnboardingStepId.PetSelection.value -> "calmingPetWhatPetsDoYouHaveStep_$source"
            OnboardingStepId.PetAnxietySensitivity.value -> "calmingPetWhatCausesAnxietyStep"
            OnboardingStepId.CalmingPetAnxiety.value -> "calmingPetHowDoesYourPetShowAnxietyStep_$source"

            OnboardingStepId.Age.value -> "adultAge"
            OnboardingStepId.PetAge.value -> "calmingPetAgeStep"
            else -> null
        }
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The boolean is written as 1 or 0 because createFromParcel reads it back as an int and treats
     * any nonzero value as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(definition, flags)
        parcel.writeInt(progress)
        parcel.writeInt(if (shouldAnimate) 1 else 0)
    }

    /**
     * The companion is named CREATOR so the Android framework finds the Parcelable.Creator under
     * that field name.
     */
    companion object CREATOR : Parcelable.Creator<CurrentStep> {
        /**
         * Reads the fields in the order writeToParcel wrote them. The !! throws
         * NullPointerException if the parcel holds a null definition.
         */
        override fun createFromParcel(parcel: Parcel): CurrentStep {
            return CurrentStep(
                parcel.readParcelable(OnboardingStepDefinition::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<CurrentStep?> {
            return arrayOfNulls(size)
        }
    }
}
