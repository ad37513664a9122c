/*
 * Rebuilds the single Age option id from a parcel: it reads one int and ignores it, then returns
 * the Age object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class AgeOptionIdCreator : Parcelable.Creator<OnboardingOptionIDList.Age> {
    override fun createFromParcel(parcel: Parcel): OnboardingOptionIDList.Age {
        parcel.readInt()
        return OnboardingOptionIDList.Age
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.Age?> = arrayOfNulls(size)
}
