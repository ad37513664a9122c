/*
 * Restores the BabyFallAsleep onboarding step from a Parcel. The step keeps no fields, so every
 * read yields the one shared object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BabyFallAsleepCreator : Parcelable.Creator<OnboardingStepId.BabyFallAsleep>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.BabyFallAsleep  {
        parcel.readInt()
        return  OnboardingStepId.BabyFallAsleep
    }

    override fun newArray(size: Int): Array<OnboardingStepId.BabyFallAsleep?> {
        return arrayOfNulls(size)
    }
}
