/*
 * Recreates the TinnitusWhichEar step from a Parcel, returning the same shared object on each
 * read.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TinnitusWhichEarCreator : Parcelable.Creator<OnboardingStepId.TinnitusWhichEar>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.TinnitusWhichEar  {
        // One int is consumed and ignored.
        parcel.readInt()
        return  OnboardingStepId.TinnitusWhichEar
    }

    override fun newArray(size: Int): Array<OnboardingStepId.TinnitusWhichEar?> {
        return arrayOfNulls(size)
    }
}
