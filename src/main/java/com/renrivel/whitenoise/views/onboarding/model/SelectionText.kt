/*
 * Wraps the resource behind an option's text. TextRes holds a string resource id, and PluralsRes
 * holds a plurals resource id plus the quantity that picks its form.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

sealed class SelectionText : Parcelable {
    abstract val resId: Int

    @Parcelize
    data class TextRes(
        @StringRes override val resId: Int
    ) : SelectionText()

    @Parcelize
    data class PluralsRes(
        @androidx.annotation.PluralsRes override val resId: Int,
        val quantity: Int
    ) : SelectionText()
}
