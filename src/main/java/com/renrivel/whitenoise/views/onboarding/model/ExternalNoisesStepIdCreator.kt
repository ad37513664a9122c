package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds the ExternalNoises step id from a parcel: one int is read and ignored, and the
 * ExternalNoises object is always returned.
 */
class ExternalNoisesStepIdCreator : Parcelable.Creator<OnboardingStepId.ExternalNoises> {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.ExternalNoises {
        parcel.readInt()
        return OnboardingStepId.ExternalNoises
    }

    override fun newArray(size: Int): Array<OnboardingStepId.ExternalNoises?> = arrayOfNulls(size)
}
