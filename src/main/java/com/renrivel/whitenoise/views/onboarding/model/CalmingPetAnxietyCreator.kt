/*
 * Recreates the CalmingPetAnxiety step from a Parcel as the one shared object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class CalmingPetAnxietyCreator : Parcelable.Creator<OnboardingStepId.CalmingPetAnxiety> {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.CalmingPetAnxiety {
        parcel.readInt()
        return OnboardingStepId.CalmingPetAnxiety
    }

    /**
     * Size 3 gives an array of three nulls for the caller to fill.
     */
    override fun newArray(size: Int): Array<OnboardingStepId.CalmingPetAnxiety?> {
        return arrayOfNulls(size)
    }
}
