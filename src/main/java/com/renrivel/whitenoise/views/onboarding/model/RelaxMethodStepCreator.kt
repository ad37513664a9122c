/*
 * Parcel creator for OnboardingStepId.RelaxMethod: one int is read and dropped, the object
 * returned, and newArray fills arrays with null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class RelaxMethodStepCreator : Parcelable.Creator<OnboardingStepId.RelaxMethod?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.RelaxMethod? {
        source.readInt()
        return OnboardingStepId.RelaxMethod
    }

    override fun newArray(size: Int): Array<OnboardingStepId.RelaxMethod?> {
        return arrayOfNulls(size)
    }
}
