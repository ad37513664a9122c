/*
 * Creator for OnboardingStepId.Start that discards one int from the parcel and returns the object;
 * newArray yields null-filled arrays.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class StartStepCreator : Parcelable.Creator<OnboardingStepId.Start?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.Start? {
        source.readInt()
        return OnboardingStepId.Start
    }

    override fun newArray(size: Int): Array<OnboardingStepId.Start?> {
        return arrayOfNulls(size)
    }
}
