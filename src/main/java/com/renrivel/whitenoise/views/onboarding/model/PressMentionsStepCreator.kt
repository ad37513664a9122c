/*
 * Creator for OnboardingStepId.PressMentions that skips one int in the parcel and returns the
 * object, while newArray builds null-filled arrays.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PressMentionsStepCreator : Parcelable.Creator<OnboardingStepId.PressMentions?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.PressMentions? {
        source.readInt()
        return OnboardingStepId.PressMentions
    }

    override fun newArray(size: Int): Array<OnboardingStepId.PressMentions?> {
        return arrayOfNulls(size)
    }
}
