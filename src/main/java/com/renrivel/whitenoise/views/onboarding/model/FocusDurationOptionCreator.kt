/*
 * Brings back OnboardingOptionIDList.FocusDuration after parceling: one int is read and thrown
 * away, then the existing object is returned rather than a copy.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class FocusDurationOptionCreator : Parcelable.Creator<OnboardingOptionIDList.FocusDuration?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.FocusDuration? {
        source.readInt()
        return OnboardingOptionIDList.FocusDuration
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.FocusDuration?> {
        return arrayOfNulls(size)
    }
}
