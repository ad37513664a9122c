/*
 * Restores the BabySleepInterruptions step from a Parcel.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class BabySleepInterruptionsCreator : Parcelable.Creator<OnboardingStepId.BabySleepInterruptions>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.BabySleepInterruptions  {
        // Reads and discards one int to move past it; whatever its value, the same
        // BabySleepInterruptions object is returned.
        parcel.readInt()
        return  OnboardingStepId.BabySleepInterruptions
    }

    override fun newArray(size: Int): Array<OnboardingStepId.BabySleepInterruptions?> {
        return arrayOfNulls(size)
    }
}
