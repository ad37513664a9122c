/*
 * Parcel creator for the TinnitusFactors step; since the step holds no state, reading restores the
 * single shared instance.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TinnitusFactorsCreator : Parcelable.Creator<OnboardingStepId.TinnitusFactors>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.TinnitusFactors  {
        // The int is read only to advance past it.
        parcel.readInt()
        return  OnboardingStepId.TinnitusFactors
    }

    override fun newArray(size: Int): Array<OnboardingStepId.TinnitusFactors?> {
        return arrayOfNulls(size)
    }
}
