package app.timer2

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.prefs.AppPreferences
import app.sleep.PlaybackTickListener
import app.sleep.SleepTimer
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import inputmode.TimerInputMode

/** Steps of the timer pickers: hours 0 until [last], minutes lowerLimit until upperLimit by step. */
data class TimeAdjustmentRate(val hours: Int, val last: Int, val lowerLimit: Int, val upperLimit: Int, val step: Int)

/** A time left in seconds, split for the hours and minutes pickers. */
data class TimeLeft(val seconds: Long) {
    val hours: Int get() = (seconds / 3600).toInt()
    fun minuteRemainder(): Int = ((seconds / 60) % 60).toInt()
}

/** The chosen sleep-timer minutes (0 = continuous) and the duration switching continuous off restores. */
class TimerState(var minutes: Int, var defaultDuration: Int) {
    fun selection(): Int = minutes
}

/**
 * State of the sleep-timer dialog. The duration is stored in minutes under playDurationKey (0 =
 * continuous, no timer); DeepSleepSoundsPlayer.play starts the timer from it (app/sleep/SleepTimer).
 * While the dialog is registered, each playback second updates the time left.
 */
class TimerViewModel(val app: Application) : AndroidViewModel(app) {
    val settings: AppPreferences by lazy { AppPreferences(app) }
    val context: Context get() = app

    /** True while playback runs, so the time left counts down (TimerReceiver). */
    var isContinuous: Boolean = DeepSleepSoundsPlayer.instance?.isAudioPlaying == true

    private val timerState = TimerState(settings.playDuration, 480)
    private val adjustmentRate = TimeAdjustmentRate(hours = 9, last = 9, lowerLimit = 0, upperLimit = 60, step = 1)

    val inputMode = MutableLiveData(if (settings.prefs.getBoolean("isTimerPickerKey", false)) TimerInputMode.PICKER else TimerInputMode.SEEK_BAR)
    val rate = MutableLiveData(adjustmentRate)
    val controls = MutableLiveData<Boolean>()
    val continuousEnabled = MutableLiveData<Boolean>()
    val duration = MutableLiveData<Int>()
    val active = MutableLiveData<Boolean>()
    val percentLeft = MutableLiveData<Int>()
    val secondsLeftToShow = MutableLiveData<TimeLeft>()
    val enabled = MutableLiveData(true)
    val text = MutableLiveData<String>()

    private val mainHandler = Handler(Looper.getMainLooper())
    private val playReceiver = TimerReceiver(this, 1)
    private val pauseReceiver = TimerReceiver(this, 0)

    init {
        refresh()
    }

    fun getTimerState(): TimerState = timerState

    fun currentState(): TimerState = timerState

    fun rate(): TimeAdjustmentRate = adjustmentRate

    fun addReceiver(manager: LocalBroadcastManager?) {
        manager?.registerReceiver(playReceiver, IntentFilter("kAudioControllerPlay"))
        manager?.registerReceiver(pauseReceiver, IntentFilter("kAudioControllerPause"))
        DeepSleepSoundsPlayer.pendingSounds[TIMER_LISTENER_KEY] = PlaybackTickListener(1, this)
    }

    fun removeReceiver(manager: LocalBroadcastManager?) {
        manager?.unregisterReceiver(playReceiver)
        manager?.unregisterReceiver(pauseReceiver)
        DeepSleepSoundsPlayer.pendingSounds.remove(TIMER_LISTENER_KEY)
    }

    /** Re-emits every value from the stored minutes. */
    fun refresh() {
        val minutes = timerState.minutes
        controls.value = minutes == 0
        continuousEnabled.value = minutes == 0
        duration.value = minutes
        setSeconds(rate().hours, DeepSleepSoundsPlayer.playbackDuration)
    }

    fun applyAccess(hasFullAccess: Boolean) {
        enabled.value = true
    }

    /** Shows the time left of [minutes] after [elapsedSeconds] of playback (on the main thread). */
    fun updateDuration(minutes: Int, elapsedSeconds: Long) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateDuration(minutes, elapsedSeconds) }
            return
        }
        val totalSeconds = minutes * 60L
        val left = if (isContinuous) (totalSeconds - elapsedSeconds).coerceAtLeast(0L) else totalSeconds
        active.value = isContinuous && minutes > 0
        percentLeft.value = if (totalSeconds > 0) (left * 100 / totalSeconds).toInt() else 0
        secondsLeftToShow.value = TimeLeft(left)
        DurationTextUpdater(this, minutes, elapsedSeconds).update()
    }

    fun setSeconds(hours: Int, elapsedSeconds: Long) {
        updateDuration(timerState.minutes, if (isContinuous) DeepSleepSoundsPlayer.playbackDuration else elapsedSeconds)
    }

    fun toggleContinuousStream(continuous: Boolean, fromUser: Boolean) {
        save(if (continuous) 0 else timerState.defaultDuration)
    }

    fun updateHours(hours: Int) {
        save(hours * 60 + timerState.minutes % 60)
    }

    fun updateMinutes(minutes: Int) {
        save(timerState.minutes / 60 * 60 + minutes)
    }

    fun updateSeekBarProgress(progress: Int) {
        duration.value = progress
    }

    fun updateTimeFromSeekbar(progress: Int) {
        save(progress)
    }

    /** Stores the minutes and, while playing, restarts the sleep timer with them. */
    private fun save(minutes: Int) {
        timerState.minutes = minutes
        settings.setPlayDuration(minutes)
        if (DeepSleepSoundsPlayer.instance?.isAudioPlaying == true) {
            SleepTimer.cancelSleepTimer()
            SleepTimer.startSleepTimer()
        }
        refresh()
    }

    companion object {
        private const val TIMER_LISTENER_KEY = "TimerViewModel"
    }
}
