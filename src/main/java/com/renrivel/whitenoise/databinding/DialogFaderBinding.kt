/*
 * Inflates the fade-out dialog layout on its own, with no parent, and keeps its views as public
 * fields. The dialog code fills these fields. getRoot returns the inflated ConstraintLayout.
 */
package com.renrivel.whitenoise.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.renrivel.whitenoise.R

/** Views of layout dialog_fader (the fade-out dialog, app/timer/FaderDialog). */
class DialogFaderBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val faderToolbar: Toolbar,
    @JvmField val faderScrollView: View,
    @JvmField val faderDialogContentLayout: View,
    @JvmField val durationTextView: TextView,
    @JvmField val minutesNumberPicker: NumberPicker,
    @JvmField val durationSeekbar: SeekBar,
    @JvmField val pickerGroup: Group,
    @JvmField val seekbarGroup: Group,
    @JvmField val upgradeButton: MaterialButton,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogFaderBinding {
            // With a null parent, the root's XML layout params are not applied here. The cast
            // throws if the layout's top view is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.dialog_fader, null, false) as ConstraintLayout
            // Arguments are positional and several share a type (two Group fields, two plain View
            // fields). A swapped order still compiles but binds the wrong view.
            return DialogFaderBinding(
                root,
                root.findViewById(R.id.faderToolbar),
                root.findViewById(R.id.faderScrollView),
                root.findViewById(R.id.faderDialogContentLayout),
                root.findViewById(R.id.durationTextView),
                root.findViewById(R.id.minutesNumberPicker),
                root.findViewById(R.id.durationSeekbar),
                root.findViewById(R.id.pickerGroup),
                root.findViewById(R.id.seekbarGroup),
                root.findViewById(R.id.upgradeButton),
            )
        }
    }
}
