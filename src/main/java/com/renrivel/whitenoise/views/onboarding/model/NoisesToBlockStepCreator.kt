/*
 * Turns a parcel back into OnboardingStepId.NoisesToBlock: the one int it holds is consumed and
 * ignored, and the object is returned unchanged.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class NoisesToBlockStepCreator : Parcelable.Creator<OnboardingStepId.NoisesToBlock?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.NoisesToBlock? {
        source.readInt()
        return OnboardingStepId.NoisesToBlock
    }

    override fun newArray(size: Int): Array<OnboardingStepId.NoisesToBlock?> {
        return arrayOfNulls(size)
    }
}
