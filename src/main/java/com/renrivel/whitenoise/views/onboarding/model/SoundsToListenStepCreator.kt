/*
 * Reads OnboardingStepId.SoundsToListen back from a parcel; the single int is consumed and
 * dropped, and the object is returned on every call.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class SoundsToListenStepCreator : Parcelable.Creator<OnboardingStepId.SoundsToListen?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.SoundsToListen? {
        source.readInt()
        return OnboardingStepId.SoundsToListen
    }

    override fun newArray(size: Int): Array<OnboardingStepId.SoundsToListen?> {
        return arrayOfNulls(size)
    }
}
