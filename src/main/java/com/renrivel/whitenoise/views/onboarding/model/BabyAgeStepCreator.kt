/*
 * Creator for OnboardingStepId.BabyAge: the single int in the parcel is skipped and the object
 * returned, while newArray gives an array of null slots.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BabyAgeStepCreator : Parcelable.Creator<OnboardingStepId.BabyAge?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.BabyAge? {
        source.readInt()
        return OnboardingStepId.BabyAge
    }

    override fun newArray(size: Int): Array<OnboardingStepId.BabyAge?> {
        return arrayOfNulls(size)
    }
}
