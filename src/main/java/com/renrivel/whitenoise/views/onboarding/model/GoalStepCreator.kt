/*
 * Rebuilds OnboardingStepId.Goal by discarding one int from the parcel and returning the object;
 * arrays come back filled with null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class GoalStepCreator : Parcelable.Creator<OnboardingStepId.Goal?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.Goal? {
        source.readInt()
        return OnboardingStepId.Goal
    }

    override fun newArray(size: Int): Array<OnboardingStepId.Goal?> {
        return arrayOfNulls(size)
    }
}
