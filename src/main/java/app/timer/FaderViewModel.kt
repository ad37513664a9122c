package app.timer

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import inputmode.TimerInputMode
import app.prefs.AppPreferences

class FaderViewModel(val app: Application): AndroidViewModel(app) {
    val maxMinutes: Int = 60
    /**
     * Holds 61 labels, "0" through "60", so each index equals its minutes.
     */
    val durationLabels: Array<String> by lazy {
        Array(maxMinutes + 1) { it.toString() }
    }
    val inputMode: MutableLiveData<TimerInputMode> by lazy {
        MutableLiveData()
    }
    val settingsState: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }
    /**
     * Has no initial value, so observers receive nothing until a value is set.
     */
    val timerState: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }
    val settings: AppPreferences by lazy {
        AppPreferences(app)
    }
}
