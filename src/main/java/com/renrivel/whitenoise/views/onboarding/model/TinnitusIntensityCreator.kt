/*
 * Restores the TinnitusIntensity step from a Parcel by skipping one int and returning the shared
 * object; arrays start filled with null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TinnitusIntensityCreator : Parcelable.Creator<OnboardingStepId.TinnitusIntensity>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.TinnitusIntensity  {
        parcel.readInt()
        return  OnboardingStepId.TinnitusIntensity
    }

    override fun newArray(size: Int): Array<OnboardingStepId.TinnitusIntensity?> {
        return arrayOfNulls(size)
    }
}
