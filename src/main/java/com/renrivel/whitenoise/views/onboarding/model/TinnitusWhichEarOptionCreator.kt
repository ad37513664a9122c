/*
 * Brings back OnboardingOptionIDList.TinnitusWhichEar from a parcel: one int is read and dropped,
 * the object is returned, and newArray gives arrays of nulls.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TinnitusWhichEarOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.TinnitusWhichEar?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.TinnitusWhichEar? {
        source.readInt()
        return OnboardingOptionIDList.TinnitusWhichEar
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.TinnitusWhichEar?> {
        return arrayOfNulls(size)
    }
}
