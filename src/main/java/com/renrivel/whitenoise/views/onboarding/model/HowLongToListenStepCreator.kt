/*
 * Restores OnboardingStepId.HowLongToListen, a different type from the option of the same name, by
 * skipping one int and returning the object.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class HowLongToListenStepCreator : Parcelable.Creator<OnboardingStepId.HowLongToListen?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.HowLongToListen? {
        source.readInt()
        return OnboardingStepId.HowLongToListen
    }

    override fun newArray(size: Int): Array<OnboardingStepId.HowLongToListen?> {
        return arrayOfNulls(size)
    }
}
