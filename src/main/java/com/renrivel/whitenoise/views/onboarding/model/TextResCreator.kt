/*
 * Rebuilds SelectionText.TextRes by wrapping one int read from the parcel, so a stored 5 comes
 * back as TextRes(5).
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class TextResCreator : Parcelable.Creator<SelectionText.TextRes?> {
    override fun createFromParcel(source: Parcel): SelectionText.TextRes? {
        return SelectionText.TextRes(source.readInt())
    }

    override fun newArray(size: Int): Array<SelectionText.TextRes?> {
        return arrayOfNulls(size)
    }
}
