/*
 * Creator for OnboardingOptionIDList.Frequency; createFromParcel skips a single int and yields the
 * object, and newArray allocates a null-filled array of the requested size.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class FrequencyOptionCreator : Parcelable.Creator<OnboardingOptionIDList.Frequency?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.Frequency? {
        source.readInt()
        return OnboardingOptionIDList.Frequency
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.Frequency?> {
        return arrayOfNulls(size)
    }
}
