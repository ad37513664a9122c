/*
 * Restores OnboardingOptionIDList.SleepDuration from a parcel by reading one int purely to advance
 * past it, then returning the object instead of a new instance.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class SleepDurationOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.SleepDuration?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.SleepDuration? {
        source.readInt()
        return OnboardingOptionIDList.SleepDuration
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.SleepDuration?> {
        return arrayOfNulls(size)
    }
}
