/*
 * Restores OnboardingOptionIDList.OnboardingBabyFallAsleepOptionIDs from a parcel and builds
 * arrays of it.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BabyFallAsleepOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.OnboardingBabyFallAsleepOptionIDs?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.OnboardingBabyFallAsleepOptionIDs? {
        // Reading the int moves the parcel past it; the value itself is never used, and the same
        // object is returned.
        source.readInt()
        return OnboardingOptionIDList.OnboardingBabyFallAsleepOptionIDs
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.OnboardingBabyFallAsleepOptionIDs?> {
        return arrayOfNulls(size)
    }
}
