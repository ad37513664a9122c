package app.prefs

/** Reads the recommendation state the start-up task stores in [AppSettings.recommendationPreferences]. */
object RecommendationCache {
    /** Recommendations are rebuilt once a day. */
    const val MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L

    fun hasFreshRecommendations(): Boolean {
        val prefs = AppSettings.recommendationPreferences
        val updatedAt = prefs.getLong("recommendedSoundsUpdatedAtTimestampKey", -1L)
        return prefs.getString("recommendedSoundTitlesKey", null) != null &&
            updatedAt > 0L && System.currentTimeMillis() - updatedAt < MAX_AGE_MILLIS
    }

    fun isRecommendationExpired(): Boolean = !hasFreshRecommendations()

    /** -1 before the first pick, so the first popular title is entry 0. */
    fun lastPopularSoundIndex(): Int =
        AppSettings.recommendationPreferences.getInt("lastRecommendedPopularSoundIndexKey", -1)
}
