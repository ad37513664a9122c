/*
 * Rebuilds OnboardingStepId.Age from a parcel by skipping one int and returning the shared object;
 * newArray yields an all-null array.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class AgeStepCreator : Parcelable.Creator<OnboardingStepId.Age?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.Age? {
        source.readInt()
        return OnboardingStepId.Age
    }

    override fun newArray(size: Int): Array<OnboardingStepId.Age?> {
        return arrayOfNulls(size)
    }
}
