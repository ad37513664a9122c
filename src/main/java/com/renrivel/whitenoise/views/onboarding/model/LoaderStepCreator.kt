/*
 * Creator for OnboardingStepId.Loader that reads one int only to consume it and returns the
 * object; newArray returns nulls.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class LoaderStepCreator : Parcelable.Creator<OnboardingStepId.Loader?> {
    override fun createFromParcel(source: Parcel): OnboardingStepId.Loader? {
        source.readInt()
        return OnboardingStepId.Loader
    }

    override fun newArray(size: Int): Array<OnboardingStepId.Loader?> {
        return arrayOfNulls(size)
    }
}
