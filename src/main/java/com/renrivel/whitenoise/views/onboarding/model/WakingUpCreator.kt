/*
 * Restores the WakingUp step from a Parcel: one int is skipped and the same shared object comes
 * back every time.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class WakingUpCreator : Parcelable.Creator<OnboardingStepId.WakingUp>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.WakingUp  {
        parcel.readInt()
        return  OnboardingStepId.WakingUp
    }

    override fun newArray(size: Int): Array<OnboardingStepId.WakingUp?> {
        return arrayOfNulls(size)
    }
}
