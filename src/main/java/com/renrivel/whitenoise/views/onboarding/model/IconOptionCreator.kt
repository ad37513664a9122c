/*
 * Rebuilds OnboardingSelectionOption.Icon values from a parcel and supplies arrays of them.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class IconOptionCreator : Parcelable.Creator<OnboardingSelectionOption.Icon> {
    override fun createFromParcel(source: Parcel): OnboardingSelectionOption.Icon {
        // Reads a string, an int, a SelectionText, then a flag where 0 is false and any other int
        // true; !! throws on a null string or SelectionText.
        return OnboardingSelectionOption.Icon(
            source.readString()!!,
            source.readInt(),
            source.readParcelable<SelectionText>(OnboardingSelectionOption.Icon::class.java.classLoader)!!,
            source.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<OnboardingSelectionOption.Icon?> {
        return arrayOfNulls(size)
    }
}
