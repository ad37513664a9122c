/*
 * Restores OnboardingStepId.Paywall by consuming and dropping one int and returning the object;
 * newArray creates arrays of the given size holding null.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PaywallStepCreator : Parcelable.Creator<OnboardingStepId.Paywall?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.Paywall? {
        source.readInt()
        return OnboardingStepId.Paywall
    }

    override fun newArray(size: Int): Array<OnboardingStepId.Paywall?> {
        return arrayOfNulls(size)
    }
}
