/*
 * Rebuilds OnboardingStepId.SleepDuration, apart from the option type of the same name, by
 * skipping one parcel int and returning the object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class SleepDurationStepCreator : Parcelable.Creator<OnboardingStepId.SleepDuration?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.SleepDuration? {
        source.readInt()
        return OnboardingStepId.SleepDuration
    }

    override fun newArray(size: Int): Array<OnboardingStepId.SleepDuration?> {
        return arrayOfNulls(size)
    }
}
