package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds the WhereToUse step id from a parcel: one int is read and ignored, and the WhereToUse
 * object is always returned.
 */
class WhereToUseStepIdCreator : Parcelable.Creator<OnboardingStepId.WhereToUse> {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.WhereToUse {
        parcel.readInt()
        return OnboardingStepId.WhereToUse
    }

    override fun newArray(size: Int): Array<OnboardingStepId.WhereToUse?> = arrayOfNulls(size)
}
