/*
 * Creator for OnboardingOptionIDList.TinnitusIntensity; createFromParcel reads one int only to
 * move past it and returns the object, while newArray allocates nulls.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TinnitusIntensityOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.TinnitusIntensity?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.TinnitusIntensity? {
        source.readInt()
        return OnboardingOptionIDList.TinnitusIntensity
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.TinnitusIntensity?> {
        return arrayOfNulls(size)
    }
}
