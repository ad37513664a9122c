/*
 * Inflates the sleep-timer dialog layout with no parent and exposes its views as public fields.
 * These include the hours and minutes pickers, the seek bar, the continuous switch, and the picker
 * and locked Group views, which show or hide sets of views together. getRoot returns the inflated
 * ConstraintLayout.
 */
package com.renrivel.whitenoise.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.renrivel.whitenoise.R

/** Views of layout dialog_timer (the sleep-timer dialog, app/timer2/TimerDialog). */
class DialogTimerBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val timerToolbar: Toolbar,
    @JvmField val timerScrollView: View,
    @JvmField val rootContentLayout: View,
    @JvmField val durationTextView: TextView,
    @JvmField val numberPickerBackgroundView: View,
    @JvmField val hoursNumberPicker: NumberPicker,
    @JvmField val minutesNumberPicker: NumberPicker,
    @JvmField val durationSeekbar: SeekBar,
    @JvmField val continuousSwitch: SwitchCompat,
    @JvmField val pickerGroup: Group,
    @JvmField val lockedGroup: Group,
    @JvmField val upgradeButton: MaterialButton,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogTimerBinding {
            // A null parent leaves the root's XML layout params unapplied. The cast throws if the
            // layout's top view is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.dialog_timer, null, false) as ConstraintLayout
            // Arguments are positional. The two Group fields, the two NumberPicker fields and the
            // plain View fields share types, so a swapped order compiles but binds the wrong view.
            return DialogTimerBinding(
                root,
                root.findViewById(R.id.timerToolbar),
                root.findViewById(R.id.timerScrollView),
                root.findViewById(R.id.rootContentLayout),
                root.findViewById(R.id.durationTextView),
                root.findViewById(R.id.numberPickerBackgroundView),
                root.findViewById(R.id.hoursNumberPicker),
                root.findViewById(R.id.minutesNumberPicker),
                root.findViewById(R.id.durationSeekbar),
                root.findViewById(R.id.continuousSwitch),
                root.findViewById(R.id.pickerGroup),
                root.findViewById(R.id.lockedGroup),
                root.findViewById(R.id.upgradeButton),
            )
        }
    }
}
