/*
 * Restores OnboardingStepId.PetAnxietySensitivity from a parcel by consuming a single int and
 * returning the object; newArray supplies null-filled arrays of the requested size.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PetAnxietySensitivityStepCreator : Parcelable.Creator<OnboardingStepId.PetAnxietySensitivity?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.PetAnxietySensitivity? {
        source.readInt()
        return OnboardingStepId.PetAnxietySensitivity
    }

    override fun newArray(size: Int): Array<OnboardingStepId.PetAnxietySensitivity?> {
        return arrayOfNulls(size)
    }
}
