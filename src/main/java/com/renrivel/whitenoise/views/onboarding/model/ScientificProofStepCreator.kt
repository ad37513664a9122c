/*
 * Turns a parcel back into OnboardingStepId.ScientificProof; the int it reads is ignored, so every
 * result is the same object, and arrays start null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class ScientificProofStepCreator : Parcelable.Creator<OnboardingStepId.ScientificProof?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.ScientificProof? {
        source.readInt()
        return OnboardingStepId.ScientificProof
    }

    override fun newArray(size: Int): Array<OnboardingStepId.ScientificProof?> {
        return arrayOfNulls(size)
    }
}
