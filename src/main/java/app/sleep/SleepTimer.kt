/*
 * Drives the sleep timer from shared preferences and DeepSleepSoundsPlayer's static state.
 * startSleepTimer reads the play and fade-out minutes and replaces any running timers. It then
 * starts a per-millisecond fade-out countdown and schedules a SleepTimerTask that ends playback.
 * cancelSleepTimer stops and clears both timers.
 */
package app.sleep

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.prefs.DependencyFactory
import app.prefs.SoundRegistry
import app.timer2.TimerViewModel
import com.google.common.util.concurrent.PathDataUtils.Companion.getAppContext
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound
import controls.ApplyVolumeBlock
import controls.ControlsViewModel
import studios.slumber.common.CommonGlobal
import studios.slumber.common.extensions.launchMain
import java.util.Timer

object SleepTimer {

/**
 * A plain getter would compile to getLastSound() and clash with the function below, so it gets its
 * own JVM name.
 */
@get:JvmName("lastSoundOrNull")
val lastSound: Sound? get() = getLastSound()

/**
 * Stores the value as playbackDuration and applies it to each pending sound: kind 0 targets a
 * ControlsViewModel, and any other kind targets a TimerViewModel's current selection.
 */
fun setVolume(volume: Long) {
    DeepSleepSoundsPlayer.playbackDuration = volume
    DeepSleepSoundsPlayer.pendingSounds.forEach { (_, sound) ->
        when(sound.kind){
            0 -> {
                (sound.target as ControlsViewModel).apply {
                    viewModelScope.launchMain(ApplyVolumeBlock( this, volume))
                }
            }

            else -> {
                (sound.target as TimerViewModel).apply {
                    updateDuration(currentState().selection(), volume)
                }
            }
        }
    }
}

fun getLastSound(): Sound? {
    val sharedPref = getAppContext().getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
    lazy(DependencyFactory(2))
    val isBetaUser = sharedPref.getBoolean("userWasBetaKey", false)
    val fromDeepLinkTimestamp = sharedPref.getLong("deepLinkPromoOpenedTimestampKey", -1)
    val messageExpireTimestamp = sharedPref.getLong("messagingPromoExpireTimestampKey", -1)
    // A missing title falls back to FAN, and the result is whatever findSoundByTitle returns,
    // possibly null.
    val  lastSoundTitle = sharedPref.getString("lastSoundTitleKey", "FAN")
    val sound = SoundRegistry.findSoundByTitle(lastSoundTitle ?: "FAN")
    sound?.title
    return sound
}

fun startSleepTimer() {
    val sharedPref = getAppContext().getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
    lazy(DependencyFactory(2))
    val isBetaUser = sharedPref.getBoolean("userWasBetaKey", false)
    val fromDeepLinkTimestamp = sharedPref.getLong("deepLinkPromoOpenedTimestampKey", -1)
    val messageExpireTimestamp = sharedPref.getLong("messagingPromoExpireTimestampKey", -1)
    // Stored minutes become seconds, for example 30 gives 1800. Zero or a missing key leaves the
    // timer unstarted.
    var duration = sharedPref.getInt("playDurationKey", 0) * 60L
    if (duration > 0L) {
        setVolume(0L)
        // Fade-out minutes become milliseconds and are capped at one hour (3,600,000 ms).
        DeepSleepSoundsPlayer.fadeOutDuration = sharedPref.getInt("fadeOutDurationKey", 0) * 60 * 1000
        if (DeepSleepSoundsPlayer.fadeOutDuration > 60 * 60 * 1000)
            DeepSleepSoundsPlayer.fadeOutDuration = 60 * 60 * 1000
        var newTimerTask = SleepTimerTask(mode = 2)
        DeepSleepSoundsPlayer.pendingTimer?.cancel()
        DeepSleepSoundsPlayer.instance?.cancelSlowFadeOut()
        DeepSleepSoundsPlayer.pendingTimer = Timer()
        // With full access the fade comes out of the play time. For example, 30 min of play with a
        // 5 min fade runs the end task after 1,500,000 ms, and the end task then fades for 300,000
        // ms.
        var millisDuration = if (CommonGlobal.hasFullAccess)
            (duration * 1000) - DeepSleepSoundsPlayer.fadeOutDuration
        else
            (duration * 1000)
        // When the fade is at least as long as the play time, it shrinks to the whole play time
        // and the end task fires after one second. For example, 10 min of play with a 15 min fade
        // gives a 600,000 ms fade.
        if (millisDuration <= 0)
        {
            DeepSleepSoundsPlayer.fadeOutDuration = (duration * 1000).toInt()
            millisDuration = 1000L
        }
        DeepSleepSoundsPlayer.volumeStep = DeepSleepSoundsPlayer.fadeOutDuration
        DeepSleepSoundsPlayer.fadeOutTimer?.cancel()
        DeepSleepSoundsPlayer.fadeOutTimer = Timer()
        // counts the fade-out step down once per millisecond
        DeepSleepSoundsPlayer.fadeOutTimer!!.scheduleAtFixedRate(SleepTimerTask(0), 0, 1)
        var minutes = millisDuration / (60 * 1000)
        DeepSleepSoundsPlayer.pendingTimer?.schedule(newTimerTask, millisDuration)
    }
}
/**
 * A cancelled java.util.Timer cannot schedule again, which is why startSleepTimer always creates
 * new ones.
 */
fun cancelSleepTimer() {
    DeepSleepSoundsPlayer.pendingTimer?.cancel()
    DeepSleepSoundsPlayer.fadeOutTimer?.cancel()
    DeepSleepSoundsPlayer.pendingTimer = null
    DeepSleepSoundsPlayer.fadeOutTimer = null
}
}
