/*
 * Rebuilds OnboardingStepId.PetAge, distinct from OnboardingOptionIDList.PetAge, by skipping one
 * parcel int and returning the object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PetAgeStepCreator : Parcelable.Creator<OnboardingStepId.PetAge?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.PetAge? {
        source.readInt()
        return OnboardingStepId.PetAge
    }

    override fun newArray(size: Int): Array<OnboardingStepId.PetAge?> {
        return arrayOfNulls(size)
    }
}
