/*
 * Models one selectable onboarding choice as a sealed, parcelable hierarchy. Every option carries
 * an id, a string resource and a selection flag that defaults to false. Each subclass adds one
 * visual: an icon drawable, nothing at all, or an emoji string.
 */
package studios.slumber.common.onboarding

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * Each subclass overrides all three properties, so each data class's equals, hashCode and copy
 * cover id, textRes and isSelected.
 */
sealed class OnboardingSelectionOption(
    open val id: String,
    @StringRes open val textRes: Int,
    open val isSelected: Boolean = false
) : Parcelable {

    @Parcelize
    data class Icon(
        override val id: String,
        @DrawableRes val iconRes: Int,
        @StringRes override val textRes: Int,
        override val isSelected: Boolean = false
    ) : OnboardingSelectionOption(id, textRes, isSelected)

    @Parcelize
    data class Text(
        override val id: String,
        @StringRes override val textRes: Int,
        override val isSelected: Boolean = false
    ) : OnboardingSelectionOption(id, textRes, isSelected)

    @Parcelize
    data class Emoji(
        override val id: String,
        val emoji: String,
        @StringRes override val textRes: Int,
        override val isSelected: Boolean = false
    ) : OnboardingSelectionOption(id, textRes, isSelected)
}
