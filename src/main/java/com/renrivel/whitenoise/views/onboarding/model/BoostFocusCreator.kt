/*
 * Parcel creator for the BoostFocus step: createFromParcel skips one int and returns the shared
 * object, and newArray gives an all-null array.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BoostFocusCreator : Parcelable.Creator<OnboardingStepId.BoostFocus>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.BoostFocus  {
        parcel.readInt()
        return  OnboardingStepId.BoostFocus
    }

    override fun newArray(size: Int): Array<OnboardingStepId.BoostFocus?> {
        return arrayOfNulls(size)
    }
}
