package analytics

/** Playback events sent to analytics (SoundAnalytics.logEvent), under their event names. */
enum class AnalyticsEvent(val eventName: String) {
    PLAY_START("play_start"),
    PAUSE("pause"),
    PLAY_THIRTY_SECONDS("play_thirty_seconds"),
    PLAY_ONE_HOUR("play_one_hour"),
}
