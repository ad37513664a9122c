package analytics

/** The last search term sent to analytics (SoundAnalytics.logSearch skips a repeat of it). */
object SearchState {
    @JvmStatic
    var lastTerm: String? = null
}
