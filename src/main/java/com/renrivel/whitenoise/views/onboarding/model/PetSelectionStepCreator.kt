/*
 * Reads OnboardingStepId.PetSelection back from a parcel: one int is consumed and ignored, and the
 * object itself is returned, never a new instance.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PetSelectionStepCreator : Parcelable.Creator<OnboardingStepId.PetSelection?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.PetSelection? {
        source.readInt()
        return OnboardingStepId.PetSelection
    }

    override fun newArray(size: Int): Array<OnboardingStepId.PetSelection?> {
        return arrayOfNulls(size)
    }
}
