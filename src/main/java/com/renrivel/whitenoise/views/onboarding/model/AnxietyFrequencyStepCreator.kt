/*
 * Turns parcel data back into the OnboardingStepId.AnxietyFrequency object and supplies empty
 * typed arrays of it.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class AnxietyFrequencyStepCreator :
    Parcelable.Creator<OnboardingStepId.AnxietyFrequency?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.AnxietyFrequency? {
        // The int is read only so the parcel position moves past it; its value is dropped.
        source.readInt()
        return OnboardingStepId.AnxietyFrequency
    }

    override fun newArray(size: Int): Array<OnboardingStepId.AnxietyFrequency?> {
        return arrayOfNulls(size)
    }
}
