/*
 * Rebuilds OnboardingStepId.RelaxWhen by consuming one int from the parcel and returning the
 * object; the int's value has no effect.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class RelaxWhenStepCreator : Parcelable.Creator<OnboardingStepId.RelaxWhen?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.RelaxWhen? {
        source.readInt()
        return OnboardingStepId.RelaxWhen
    }

    override fun newArray(size: Int): Array<OnboardingStepId.RelaxWhen?> {
        return arrayOfNulls(size)
    }
}
