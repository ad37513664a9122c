/*
 * Rebuilds OnboardingSelectionOption.Emoji values from a parcel and supplies arrays of them.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable

class EmojiOptionCreator : Parcelable.Creator<OnboardingSelectionOption.Emoji> {
    override fun createFromParcel(source: Parcel): OnboardingSelectionOption.Emoji {
        // Reads two strings, a SelectionText, then an int flag that is true for any nonzero value
        // such as 1; a null string or SelectionText makes !! throw.
        return OnboardingSelectionOption.Emoji(
            source.readString()!!,
            source.readString()!!,
            source.readParcelable<SelectionText>(OnboardingSelectionOption.Emoji::class.java.classLoader)!!,
            source.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<OnboardingSelectionOption.Emoji?> {
        return arrayOfNulls(size)
    }
}
