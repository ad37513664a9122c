/*
 * Models one choice on an onboarding selection screen in three shapes: an emoji, a drawable icon
 * or plain text. Each shape carries a string id, a SelectionText and a selected flag. Each shape
 * writes its own parcel layout by hand. Its CREATOR must read the fields back in exactly the order
 * writeToParcel wrote them. The text is nested as a Parcelable, and the flag travels as the int 1
 * or 0.
 */
package com.renrivel.whitenoise.views.onboarding.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * Being sealed, the type has only these three subclasses, so a when over an option can cover
 * Emoji, Icon and Text without an else branch.
 */
sealed class OnboardingSelectionOption : Parcelable {
    abstract val id: String
    abstract val text: SelectionText
    abstract val isSelected: Boolean

    data class Emoji(
        override val id: String,
        val emoji: String,
        override val text: SelectionText,
        override val isSelected: Boolean
    ) : OnboardingSelectionOption() {
        /** Form used by OnboardingFlows, which names the text `label`. */
        constructor(label: SelectionText, id: String, emoji: String, isSelected: Boolean) :
            this(id, emoji, label, isSelected)

        /**
         * Returning 0 says the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Layout is id, emoji, text, then flag, and CREATOR.createFromParcel below reads them in
         * this same order; changing one side alone misreads every later field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(emoji)
            dest.writeParcelable(text, flags)
            dest.writeInt(if (isSelected) 1 else 0)
        }

        /**
         * Naming the companion CREATOR gives Emoji the static CREATOR field that Android looks up
         * when unmarshalling a Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<Emoji> {
            override fun createFromParcel(parcel: Parcel): Emoji {
                // If a string or the nested text reads back as null, requireNotNull throws
                // IllegalArgumentException instead of building a partial option.
                val id = requireNotNull(parcel.readString())
                val emoji = requireNotNull(parcel.readString())
                // The text is read with SelectionText's class loader so that the TextRes or
                // PluralsRes subclass that was written can be resolved.
                val text = requireNotNull(parcel.readParcelable<SelectionText>(SelectionText::class.java.classLoader))
                // Any nonzero int means selected, so the 1 written for true gives true and 0 gives
                // false.
                val isSelected = parcel.readInt() != 0
                return Emoji(id, emoji, text, isSelected)
            }

            override fun newArray(size: Int): Array<Emoji?> = arrayOfNulls(size)
        }
    }

    /**
     * Same shape as Emoji, but the visual is a drawable resource id stored as a plain int.
     */
    data class Icon(
        override val id: String,
        @DrawableRes val iconRes: Int,
        override val text: SelectionText,
        override val isSelected: Boolean
    ) : OnboardingSelectionOption() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            // iconRes sits between id and text, and createFromParcel reads it at that same
            // position.
            dest.writeInt(iconRes)
            dest.writeParcelable(text, flags)
            dest.writeInt(if (isSelected) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Icon> {
            override fun createFromParcel(parcel: Parcel): Icon {
                val id = requireNotNull(parcel.readString())
                val iconRes = parcel.readInt()
                val text = requireNotNull(parcel.readParcelable<SelectionText>(SelectionText::class.java.classLoader))
                val isSelected = parcel.readInt() != 0
                return Icon(id, iconRes, text, isSelected)
            }

            override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
        }
    }

    /**
     * Text has no extra visual field, so its parcel layout is only id, text and the flag.
     */
    data class Text(
        override val id: String,
        override val text: SelectionText,
        override val isSelected: Boolean
    ) : OnboardingSelectionOption() {
        /** Form used by OnboardingFlows, which names the text `label`. */
        constructor(label: SelectionText, id: String, isSelected: Boolean) : this(id, label, isSelected)

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeParcelable(text, flags)
            dest.writeInt(if (isSelected) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Text> {
            override fun createFromParcel(parcel: Parcel): Text {
                val id = requireNotNull(parcel.readString())
                val text = requireNotNull(parcel.readParcelable<SelectionText>(SelectionText::class.java.classLoader))
                val isSelected = parcel.readInt() != 0
                return Text(id, text, isSelected)
            }

            override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
        }
    }
}
