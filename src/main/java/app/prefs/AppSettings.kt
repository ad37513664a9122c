package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.common.util.concurrent.PathDataUtils

/**
 * The recommendation settings: the start-up task (AppStartupTaskLambda kind 6) writes the
 * recommended titles here and the sounds list reads them back.
 */
object AppSettings {
    /** How many entries the start-up task cycles through (index 0..24) for its popular pick. */
    const val POPULAR_SOUND_COUNT = 25

    /** Shown when no recommendation was stored yet: the titles the start-up task starts from. */
    const val defaultSoundTypes = "[\"FAN\",\"AIRPLANE_INTERIOR\"]"

    val lazyRemoteConfig: Lazy<SharedPreferences> = lazy {
        PathDataUtils.getAppContext().getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
    }

    val recommendationPreferences: SharedPreferences get() = lazyRemoteConfig.value

    /** The catalog's titles, repeated to fill the popular-pick cycle. */
    val premiumPopularSoundTitles: List<String>
        get() = popularTitles(SoundRegistry.sounds.map { it.title })

    /** The catalog's free titles, repeated to fill the popular-pick cycle. */
    val freePopularSoundTitles: List<String>
        get() = popularTitles(SoundRegistry.sounds.filter { !it.isPremium }.map { it.title })

    private fun popularTitles(titles: List<String>): List<String> {
        val base = titles.distinct().ifEmpty { listOf("FAN") }
        return List(POPULAR_SOUND_COUNT) { base[it % base.size] }
    }
}
