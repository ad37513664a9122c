package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds the FocusDistraction step id from a parcel: one int is read and ignored, and the
 * FocusDistraction object is always returned.
 */
class FocusDistractionStepIdCreator : Parcelable.Creator<OnboardingStepId.FocusDistraction> {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.FocusDistraction {
        parcel.readInt()
        return OnboardingStepId.FocusDistraction
    }

    override fun newArray(size: Int): Array<OnboardingStepId.FocusDistraction?> = arrayOfNulls(size)
}
