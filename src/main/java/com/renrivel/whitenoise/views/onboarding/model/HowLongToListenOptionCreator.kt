/*
 * Parcel creator for OnboardingOptionIDList.HowLongToListen.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class HowLongToListenOptionCreator :
    Parcelable.Creator<OnboardingOptionIDList.HowLongToListen?> {
    override fun createFromParcel(source: Parcel): OnboardingOptionIDList.HowLongToListen? {
        // Only advances past one int; whatever it holds, the result is the same object and is
        // never null despite the nullable return type.
        source.readInt()
        return OnboardingOptionIDList.HowLongToListen
    }

    override fun newArray(size: Int): Array<OnboardingOptionIDList.HowLongToListen?> {
        return arrayOfNulls(size)
    }
}
