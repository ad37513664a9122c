package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds the FocusDuration step id from a parcel: one int is read and ignored, and the
 * FocusDuration object is always returned.
 */
class FocusDurationStepIdCreator : Parcelable.Creator<OnboardingStepId.FocusDuration> {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.FocusDuration {
        parcel.readInt()
        return OnboardingStepId.FocusDuration
    }

    override fun newArray(size: Int): Array<OnboardingStepId.FocusDuration?> = arrayOfNulls(size)
}
