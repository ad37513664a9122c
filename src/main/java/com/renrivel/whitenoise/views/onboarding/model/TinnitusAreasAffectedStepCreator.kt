/*
 * Restores OnboardingStepId.TinnitusAreasAffected from a parcel by consuming a single int and
 * ignoring it, then returning the object; newArray builds null-filled arrays.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TinnitusAreasAffectedStepCreator : Parcelable.Creator<OnboardingStepId.TinnitusAreasAffected?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.TinnitusAreasAffected? {
        source.readInt()
        return OnboardingStepId.TinnitusAreasAffected
    }

    override fun newArray(size: Int): Array<OnboardingStepId.TinnitusAreasAffected?> {
        return arrayOfNulls(size)
    }
}
