/*
 * Creator for OnboardingStepId.SleepDifficult: createFromParcel consumes one int and returns the
 * object, and newArray returns an array of nulls of that size.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class SleepDifficultStepCreator : Parcelable.Creator<OnboardingStepId.SleepDifficult?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.SleepDifficult? {
        source.readInt()
        return OnboardingStepId.SleepDifficult
    }

    override fun newArray(size: Int): Array<OnboardingStepId.SleepDifficult?> {
        return arrayOfNulls(size)
    }
}
