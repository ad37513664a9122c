package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Rebuilds the AnxietyFrequency option id from a parcel by consuming one int, which is ignored,
 * and always returning the same AnxietyFrequency object.
 */
class AnxietyFrequencyOptionIdCreator :
    Parcelable.Creator<OnboardingOptionIDList.AnxietyFrequency> {
    override fun createFromParcel(parcel: Parcel): OnboardingOptionIDList.AnxietyFrequency {
        parcel.readInt()
        return OnboardingOptionIDList.AnxietyFrequency
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.AnxietyFrequency?> =
        arrayOfNulls(size)
}
