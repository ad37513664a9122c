/*
 * Holds the fader dialog's state as LiveData seeded from AppPreferences, with durationLabels
 * mapping minutes to picker labels.
 */
package app.timer

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import inputmode.TimerInputMode
import app.prefs.AppPreferences
import android.content.Context
import studios.slumber.common.CommonGlobal

class FaderViewModel(val app: Application): AndroidViewModel(app) {
    val maxMinutes: Int = 60
    /**
     * The labels run from "0" to "60", 61 in all, so each index equals its minutes.
     */
    val durationLabels: Array<String> by lazy {
        Array(maxMinutes + 1) { it.toString() }
    }
    val inputMode: MutableLiveData<TimerInputMode> by lazy {
        MutableLiveData(if (settings.prefs.getBoolean("isTimerPickerKey", false)) TimerInputMode.PICKER else TimerInputMode.SEEK_BAR)
    }
    /** The fade-out applies only with full access, so the controls are enabled only then. */
    val settingsState: MutableLiveData<Boolean> by lazy {
        MutableLiveData(CommonGlobal.hasFullAccess)
    }
    /**
     * Starts at the stored fade-out minutes (fadeOutDurationKey, 0 = off).
     */
    val timerState: MutableLiveData<Int> by lazy {
        // Coercion keeps the index valid for durationLabels: a stored 90 starts at 60 and a stored
        // -5 starts at 0.
        MutableLiveData(settings.prefs.getInt("fadeOutDurationKey", 0).coerceIn(0, maxMinutes))
    }
    /**
     * Being lazy lets inputMode and timerState, declared above it, read it on first access.
     */
    val settings: AppPreferences by lazy {
        AppPreferences(app)
    }
    val context: Context get() = app
}
