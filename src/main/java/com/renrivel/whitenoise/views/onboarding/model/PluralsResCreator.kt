/*
 * Rebuilds a PluralsRes from a parcel. Arguments are evaluated left to right, so the first int
 * read becomes resId and the second becomes quantity.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class PluralsResCreator : Parcelable.Creator<SelectionText.PluralsRes> {
    override fun createFromParcel(parcel: Parcel) =
        SelectionText.PluralsRes(parcel.readInt(), parcel.readInt())

    override fun newArray(size: Int): Array<SelectionText.PluralsRes?> = arrayOfNulls(size)
}
