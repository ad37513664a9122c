package app.sleep

/**
 * An entry of DeepSleepSoundsPlayer.pendingSounds: who hears the played seconds each tick
 * (kind 0: a ControlsViewModel, any other kind: a TimerViewModel).
 */
class PlaybackTickListener(val kind: Int, val target: Any)
