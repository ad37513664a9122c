/*
 * Parcel creator for the UserReviews step, returning the single shared object after skipping one
 * int, plus all-null arrays.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class UserReviewsCreator : Parcelable.Creator<OnboardingStepId.UserReviews>  {
    override fun createFromParcel(parcel: Parcel): OnboardingStepId.UserReviews  {
        parcel.readInt()
        return  OnboardingStepId.UserReviews
    }

    override fun newArray(size: Int): Array<OnboardingStepId.UserReviews?> {
        return arrayOfNulls(size)
    }
}
