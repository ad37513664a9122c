/*
 * Takes values from one observed source, picked by the id it was built with, and writes each value
 * into the timer dialog's SettingsBinding, its view model or its host activity. Every numbered
 * case returns early on null. The final branch instead expects a View and opens timer settings on
 * a PlayerHost activity. Cases that write to the number pickers or the seek bar do so between the
 * fragment's removeListeners and addListeners calls, so those listeners are detached while the
 * value is applied.
 */
package app.timer2

import android.view.View
import app.dialog.TimerMode
import app.ui.binding.SettingsBinding
import com.renrivel.whitenoise.R
import host.PlayerHost
import navigation.navigateTimerSettings
import studios.slumber.common.extensions.fixInitialValue

/**
 * One instance serves one source: id chooses the branch of invoke, and fragment supplies the
 * binding, the view model and the host activity.
 */
class SleepTimerObserver(val fragment: TimerDialog, val id: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Each id from 0 to 9 has its own branch, and any other id falls through to else.
        when (id) {
            0 -> {
                // The mode decides which of the seek bar and picker groups is shown. A mode other
                // than SEEK_BAR or PICKER hides both groups. Any mode but SEEK_BAR gets the
                // continuous-activity home icon.
                val mode = value as TimerMode? ?: return
                mode.toString()
                (fragment.requireBinding as SettingsBinding).run {
                    seekbarGroup.visibility =
                        if (mode == TimerMode.SEEK_BAR) View.VISIBLE
                        else View.GONE
                    pickerGroup.visibility = if (mode == TimerMode.PICKER) View.VISIBLE
                    else View.GONE
                    if (mode == TimerMode.SEEK_BAR) {
                        (fragment.activity as? PlayerHost)?.supportActionBar?.setHomeAsUpIndicator(
                            R.drawable.ic_timer_dark_24dp
                        )
                    } else {
                        (fragment.activity as? PlayerHost)?.supportActionBar?.setHomeAsUpIndicator(
                            studios.slumber.common.R.drawable.vd_continuous_activity
                        )
                    }
                }
            }
            1 -> {
                // Rebuilds the view model's holders for the new flag. The mode comes from the
                // stored isTimerPickerKey preference, which reads false when unset and so gives
                // SEEK_BAR. continuousChecked is given the opposite of enabled.
                val enabled = value as Boolean? ?: return
                val viewModel = fragment.viewModel
                (viewModel.timerMode.value as androidx.lifecycle.o0_2).k(
                    if (viewModel.settings().prefs.getBoolean("isTimerPickerKey", false)) TimerMode.PICKER
                    else TimerMode.SEEK_BAR
                )
                (viewModel.continuousChecked.value as androidx.lifecycle.o0_2).k(!enabled)
                val context = viewModel.context
                // The hour values start with an empty entry; with [enabled] they run to 12 and end with the continuous option.
                if (!enabled) {
                    // Disabled gives 9 hour entries ("" then 1 to 8 hours) and a max progress of
                    // 479.
                    val hours = (1..8).map {
                        context.resources.getQuantityString(R.plurals.VALUE_HOUR, it, it)
                    }
                    (viewModel.hourValues.value as androidx.lifecycle.o0_2).k(arrayOf("") + hours.toTypedArray())
                    (viewModel.maxProgress.value as androidx.lifecycle.o0_2).k(479)
                } else {
                    // Enabled gives 14 hour entries ("", then 1 to 12 hours, then continuous) and
                    // a max progress of 720.
                    val hours = (1..12).map {
                        context.resources.getQuantityString(R.plurals.VALUE_HOUR, it, it)
                    }
                    (viewModel.hourValues.value as androidx.lifecycle.o0_2).k(
                        arrayOf("") + hours + arrayOf(context.getString(R.string.DURATION_CONTINUOUS))
                    )
                    (viewModel.maxProgress.value as androidx.lifecycle.o0_2).k(720)
                }
                // Minutes get 60 entries ("" then 1 to 59) whatever enabled is.
                val minutes = (1..59).map {
                    context.resources.getQuantityString(R.plurals.VALUE_MINUTE, it, it)
                }
                (viewModel.minuteValues.value as androidx.lifecycle.o0_2).k(arrayOf("") + minutes.toTypedArray())
                // Runs only after every holder above has been handed its new value.
                viewModel.updateTimer(enabled)
            }
            9 -> {
                val text = value as String? ?: return
                (fragment.requireBinding as SettingsBinding).textView.text = text
            }
            4 -> {
                val values = value as Array<String>? ?: return
                fragment.removeListeners()
                (fragment.requireBinding as SettingsBinding).apply {
                    // Clearing displayedValues before raising maxValue keeps the picker from
                    // indexing past the end of the old array, e.g. when going from 9 entries (max
                    // 8) to 14 entries (max 13). maxValue is size - 1, so the last entry gets the
                    // top index.
                    hoursNumberPicker.displayedValues = null
                    hoursNumberPicker.maxValue = values.size - 1
                    hoursNumberPicker.displayedValues = values
                    hoursNumberPicker.fixInitialValue(false)
                }
                fragment.addListeners()
            }
            8 -> {
                val progress = value as Int? ?: return
                fragment.removeListeners()
                (fragment.requireBinding as SettingsBinding).seekBar.progress = progress
                fragment.addListeners()
            }
            5 -> {
                val max = value as Int? ?: return
                fragment.removeListeners()
                (fragment.requireBinding as SettingsBinding).seekBar.max = max
                fragment.addListeners()
            }
            6 -> {
                val values = value as Array<String>? ?: return
                fragment.removeListeners()
                (fragment.requireBinding as SettingsBinding).apply {
                    // Here the array is set before maxValue. With the 60-entry minutes list built
                    // in case 1, maxValue becomes 59.
                    minutesNumberPicker.displayedValues = values
                    minutesNumberPicker.maxValue = values.size - 1
                    minutesNumberPicker.fixInitialValue(false)
                }
                fragment.addListeners()
            }
            7 -> {
                // first goes to the hours picker and second to the minutes picker. Each must be a
                // Number or its cast throws.
                val pair = value as Pair<*, *>? ?: return
                pair.toString()
                fragment.removeListeners()
                (fragment.requireBinding as SettingsBinding).run {
                    hoursNumberPicker.value = (pair.first as Number).toInt()
                    minutesNumberPicker.value = (pair.second as Number).toInt()
                    hoursNumberPicker.fixInitialValue(true)
                    minutesNumberPicker.fixInitialValue(true)
                }
                fragment.addListeners()
            }
            2 -> {
                // true shows the upgrade button and the locked group and hides the continuous
                // switch, and false does the reverse.
                val flag = value as Boolean? ?: return
                (fragment.requireBinding as SettingsBinding).run {
                    upgradeButton.visibility = if (flag == true) View.VISIBLE else View.GONE
                    lockedGroup.visibility = if (flag == true) View.VISIBLE else View.GONE
                    continuousSwitch.visibility = if (flag == false) View.VISIBLE else View.GONE
                }
            }
            3 -> {
                val flag = value as Boolean? ?: return
                (fragment.requireBinding as SettingsBinding).continuousSwitch.isChecked = flag == true
            }
            else -> {
                // Any value that is not a View, null included, makes this cast throw. If the
                // activity is not a PlayerHost, nothing is navigated.
                value as View
                val host = fragment.activity as? PlayerHost
                host?.navigateTimerSettings()
            }
        }
    }
}
