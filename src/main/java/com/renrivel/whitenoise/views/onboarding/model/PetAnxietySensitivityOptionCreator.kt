/*
 * Creator for OnboardingOptionIDList.PetAnxietySensitivity, with arrays that start filled with
 * null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PetAnxietySensitivityOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.PetAnxietySensitivity?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.PetAnxietySensitivity? {
        // The stored int is read and discarded, so callers get the object back whatever number the
        // parcel holds.
        source.readInt()
        return OnboardingOptionIDList.PetAnxietySensitivity
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.PetAnxietySensitivity?> {
        return arrayOfNulls(size)
    }
}
