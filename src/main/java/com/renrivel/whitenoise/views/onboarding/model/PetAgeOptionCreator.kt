/*
 * Parcel creator for OnboardingOptionIDList.PetAge; reading the int only advances the parcel, and
 * the same object comes back on every call.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PetAgeOptionCreator : Parcelable.Creator<OnboardingOptionIDList.PetAge?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.PetAge? {
        source.readInt()
        return OnboardingOptionIDList.PetAge
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.PetAge?> {
        return arrayOfNulls(size)
    }
}
