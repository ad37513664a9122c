/*
 * Applies values pushed for a fader dialog to its SleepTimerBinding, with the branch fixed by the
 * type code given at construction. Each branch casts the value, skips null and writes through
 * fragment.requireBinding. Branch 4 also reads saved settings. When fade-out is turned off, it
 * saves a zero duration and stops any running fade-out. Any other type code treats the value as a
 * clicked View and navigates from the hosting activity.
 */
package app.timer

import android.view.View
import androidx.lifecycle.o0_2
import app.dialog.InputMode
import app.ui.binding.SleepTimerBinding
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import host.PlayerHost
import navigation.ActivityNavigator
import playback.PlayerControls
import studios.slumber.common.extensions.fixInitialValue

/**
 * Applies fader dialog state to its binding.
 *
 * `type` selects what is handled: the input mode, the locked state, the timer minutes,
 * the title text, the fade-out state, or a view click.
 */
class TimerUiObserver(
    @JvmField val fragment: FaderDialog,
    @JvmField val type: Int
) : (Any?) -> Any {

    /**
     * A null value does nothing in branches 0–4. A value of the wrong runtime type makes the cast
     * throw ClassCastException.
     */
    override fun invoke(value: Any?): Any {
        when (type) {
            0 -> {
                val mode = value as InputMode?
                if (mode != null) {
                    mode.toString()
                    // Show the seek bar only in seek bar mode
                    (fragment.requireBinding as SleepTimerBinding).seekbarGroup.visibility = if (mode == InputMode.SEEK_BAR) View.VISIBLE else View.GONE
                    // Show the picker only in picker mode
                    (fragment.requireBinding as SleepTimerBinding).pickerGroup.visibility = if (mode == InputMode.PICKER) View.VISIBLE else View.GONE
                    val activity = fragment.activity
                    val playerHost = activity as? PlayerHost

                    // The action bar is only touched when the activity is a PlayerHost and has an
                    // action bar. Otherwise the safe calls skip it.
                    if (mode == InputMode.SEEK_BAR) {
                        playerHost?.supportActionBar?.setHomeAsUpIndicator(2131165550)
                    } else {
                        playerHost?.supportActionBar?.setHomeAsUpIndicator(2131165565)
                    }
                }
            }
            1 -> {
                val locked = value as Boolean?
                if (locked != null) {
                    // True shows the upgrade button and locked group and disables both inputs.
                    // False hides them and enables the inputs.
                    val visibility = if (locked == true) View.VISIBLE else View.GONE
                    (fragment.requireBinding as SleepTimerBinding).upgradeButton.visibility = visibility
                    (fragment.requireBinding as SleepTimerBinding).lockedGroup.visibility = if (locked == true) View.VISIBLE else View.GONE
                    // Timer controls are enabled only when not locked
                    (fragment.requireBinding as SleepTimerBinding).seekBar.isEnabled = locked == false
                    (fragment.requireBinding as SleepTimerBinding).minutesNumberPicker.isEnabled = locked == false
                }
            }
            // Listeners are detached before writing so that setting, for example, 30 on the picker
            // and the seek bar does not fire their change callbacks. They are reattached
            // afterwards. Reordering these steps would let the update trigger the listeners.
            2 -> {
                val minutes = value as Int?
                if (minutes != null) {
                    // Temporarily remove listeners to avoid triggering them during value update
                    (fragment.requireBinding as SleepTimerBinding).minutesNumberPicker.setOnValueChangedListener(null)
                    (fragment.requireBinding as SleepTimerBinding).seekBar.setOnSeekBarChangeListener(null)
                    // Update UI components to reflect new timer value
                    (fragment.requireBinding as SleepTimerBinding).minutesNumberPicker.value = minutes
                    (fragment.requireBinding as SleepTimerBinding).minutesNumberPicker.fixInitialValue(true)
                    (fragment.requireBinding as SleepTimerBinding).seekBar.progress = minutes
                    // Reattach listeners after UI updated
                    (fragment.requireBinding as SleepTimerBinding).minutesNumberPicker.setOnValueChangedListener(fragment.durationPicker)
                    (fragment.requireBinding as SleepTimerBinding).seekBar.setOnSeekBarChangeListener(fragment.dismissHandler)
                }
            }
            3 -> {
                val text = value as String?
                if (text != null) {
                    (fragment.requireBinding as SleepTimerBinding).title.text = text
                }
            }
            4 -> {
                val enabled = value as Boolean?
                if (enabled != null) {
                    val viewModel = fragment.faderViewModel
                    val fadeOutEnabled: Boolean = enabled
                    // The input mode, disabled flag and duration holders are cast to o0_2 before
                    // being updated below.
                    val inputMode = viewModel.inputMode.value as o0_2<Any?>
                    val preferences = viewModel.settings().sharedPreferences
                    var fadeOutDuration = 0
                    // A missing "isTimerPickerKey" preference reads as false, which restores
                    // SEEK_BAR mode.
                    inputMode.k(if (preferences.getBoolean("isTimerPickerKey", false)) InputMode.PICKER else InputMode.SEEK_BAR)
                    (viewModel.fadeOutDisabled.value as o0_2<Any?>).k(!fadeOutEnabled)
                    val fadeOut = viewModel.fadeOutDuration.value as o0_2<Any?>
                    // When disabled, the saved duration becomes 0 and fadeOutDuration stays 0.
                    // When enabled, the saved "fadeOutDurationKey" value is used, defaulting to 0.
                    // Either way that number is pushed at the end.
                    if (!fadeOutEnabled) {
                        // Reset the stored duration and stop any running fade-out
                        viewModel.settings().saveFadeOutDuration(0)
                        // stopFadeOut is only called when a player instance already exists.
                        if (DeepSleepSoundsPlayer.instance != null) {
                            PlayerControls.stopFadeOut()
                        }
                    } else {
                        fadeOutDuration = viewModel.settings().sharedPreferences.getInt("fadeOutDurationKey", 0)
                    }
                    fadeOut.l(fadeOutDuration)
                }
            }
            else -> {
                // The cast only checks that the value is a View. The view itself is not used.
                value as View
                val activity = fragment.activity
                val playerHost = activity as? PlayerHost
                // Navigation is skipped when the activity is null or not a PlayerHost.
                playerHost?.let { ActivityNavigator.navigate(it) }
            }
        }
        // Unit is returned for every type code, so callers get no result.
        return Unit
    }
}
