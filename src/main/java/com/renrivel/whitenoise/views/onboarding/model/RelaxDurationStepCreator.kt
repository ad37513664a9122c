/*
 * Restores OnboardingStepId.RelaxDuration, not the option type of the same name, by discarding one
 * parcel int and returning the object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class RelaxDurationStepCreator : Parcelable.Creator<OnboardingStepId.RelaxDuration?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.RelaxDuration? {
        source.readInt()
        return OnboardingStepId.RelaxDuration
    }

    override fun newArray(size: Int): Array<OnboardingStepId.RelaxDuration?> {
        return arrayOfNulls(size)
    }
}
