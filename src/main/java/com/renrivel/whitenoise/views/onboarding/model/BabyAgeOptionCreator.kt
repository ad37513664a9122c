/*
 * Reads OnboardingOptionIDList.BabyAge back from a parcel by consuming one int and returning the
 * object itself, so identity checks against it still hold.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BabyAgeOptionCreator : Parcelable.Creator<OnboardingOptionIDList.BabyAge?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.BabyAge? {
        source.readInt()
        return OnboardingOptionIDList.BabyAge
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.BabyAge?> {
        return arrayOfNulls(size)
    }
}
