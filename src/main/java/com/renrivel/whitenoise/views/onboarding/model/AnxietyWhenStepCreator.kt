/*
 * Parcel creator for OnboardingStepId.AnxietyWhen that consumes one int, ignores it and hands back
 * the single object; arrays start filled with null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class AnxietyWhenStepCreator : Parcelable.Creator<OnboardingStepId.AnxietyWhen?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.AnxietyWhen? {
        source.readInt()
        return OnboardingStepId.AnxietyWhen
    }

    override fun newArray(size: Int): Array<OnboardingStepId.AnxietyWhen?> {
        return arrayOfNulls(size)
    }
}
