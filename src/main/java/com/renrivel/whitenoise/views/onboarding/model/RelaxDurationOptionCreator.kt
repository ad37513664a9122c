/*
 * Brings back OnboardingOptionIDList.RelaxDuration from a parcel; the single int read there only
 * moves the read position, and the object is returned.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class RelaxDurationOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.RelaxDuration?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.RelaxDuration? {
        source.readInt()
        return OnboardingOptionIDList.RelaxDuration
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.RelaxDuration?> {
        return arrayOfNulls(size)
    }
}
