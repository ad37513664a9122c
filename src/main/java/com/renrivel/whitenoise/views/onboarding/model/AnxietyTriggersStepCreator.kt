/*
 * Restores OnboardingStepId.AnxietyTriggers from a parcel; the read int is discarded, so every
 * call returns the same object whatever value was stored.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class AnxietyTriggersStepCreator : Parcelable.Creator<OnboardingStepId.AnxietyTriggers?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.AnxietyTriggers? {
        source.readInt()
        return OnboardingStepId.AnxietyTriggers
    }

    override fun newArray(size: Int): Array<OnboardingStepId.AnxietyTriggers?> {
        return arrayOfNulls(size)
    }
}
