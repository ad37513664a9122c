/*
 * Parcelable creator for the BabyFallBackAsleep step, which carries no data and so always comes
 * back as the same object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BabyFallBackAsleepCreator : Parcelable.Creator<OnboardingStepId.BabyFallBackAsleep>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.BabyFallBackAsleep  {
        parcel.readInt()
        return  OnboardingStepId.BabyFallBackAsleep
    }

    override fun newArray(size: Int): Array<OnboardingStepId.BabyFallBackAsleep?> {
        return arrayOfNulls(size)
    }
}
