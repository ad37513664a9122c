/*
 * Stores app settings, counters, timestamps and saved sound mixes in one private SharedPreferences
 * file, and mirrors most writes to analytics user properties. Each setter writes its key, saves
 * with apply or commit, then passes the new value as a string to setUserProperty or Logger. Saved
 * mixes are kept as a set of Gson JSON strings under a single key. savedMixes decodes and repairs
 * that set, while saveMix and removeMix read it, rebuild the whole set and write it back.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import analytics.setUserProperty
import com.google.common.util.concurrent.PathDataUtils
import app.lazy.LazyFactory
import org.json.JSONException
import org.json.JSONObject
import studios.slumber.common.Logger
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

/**
 * JvmOverloads adds a no-argument constructor for Java callers, which takes its context from
 * PathDataUtils.getAppContext().
 */
class AppPreferences @JvmOverloads constructor(val context: Context = PathDataUtils.getAppContext()) {

    /**
     * Every accessor below uses this one file, and MODE_PRIVATE limits access to the calling app.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
    /**
     * Gson is built only on the first jsonSerializer call, and that instance is then shared by all
     * mix encoding and decoding.
     */
    private val jsonLazy = lazy { Gson() }
    private fun jsonSerializer(): Gson = jsonLazy.value
    /**
     * These three values are read once at construction, so later writes to their keys are not seen
     * here; -1 marks a timestamp that was never stored.
     */
    val userWasBeta = prefs.getBoolean("userWasBetaKey", false)
    val deepLinkOpenedTime: Long = prefs.getLong("deepLinkPromoOpenedTimestampKey", -1L)
    val messagingPromoExpireTime: Long = prefs.getLong("messagingPromoExpireTimestampKey", -1L)

    /**
     * This goes through savedMixes, so the mixes written back are the repaired ones; a title that
     * is not present still causes the full set to be rewritten and reported.
     */
    fun removeMix(mixTitle: String) {
        val savedMixes = this.savedMixes
        savedMixes.remove(mixTitle)
        // A HashSet keeps no order, so savedMixes later returns mixes in the stored set's
        // iteration order, not in the order they were saved.
        val serializedMixes = HashSet<String>()
        for (mix in savedMixes.values) {
            serializedMixes.add(jsonSerializer().toJson(mix))
        }

        val editor = this.prefs.edit()
        editor.putStringSet("savedMixesKey", serializedMixes)
        editor.apply()

        setUserProperty("savedMixes", serializedMixes.joinToString(), Logger, context)

    }

    /**
     * Yields an empty JSONObject both when the key was never written and when the stored text is
     * not valid JSON.
     */
    fun getSoundsPlaybackDuration(): JSONObject {
        return try {
            JSONObject(this.prefs.getString("soundsPlaybackDurationJSONKey", "{}") ?: "{}")
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    val appUserId: String?
        get() = this.prefs.getString("appUserIdKey", null)

    val installDate: Long
        get() = this.prefs.getLong("installDateKey", -1L)

    val _30SPlays: Int
        get() = this.prefs.getInt("numberOf30sPlaysKey", 0)

    val launches: Int
        get() = this.prefs.getInt("numberOfLaunchesKey", 0)

    /**
     * Returns saved mixes keyed by title; infinite or NaN volumes are reset to 1.
     */
    val savedMixes: LinkedHashMap<String, SavedMix>
        get() {
            // The map is keyed by title, so if two stored strings share a title, the one iterated
            // later replaces the earlier one.
            val mixList = LinkedHashMap<String, SavedMix>()

            try {
                // getStringSet returns null when the key is absent, so a fresh install yields an
                // empty map.
                prefs.getStringSet("savedMixesKey", null)?.forEach { serializedMix ->

                    try {
                        val mix = jsonSerializer().fromJson(serializedMix, SavedMix::class.java)

                        // Mixes with a blank title are dropped without a log entry.
                        if (mix.title.isNotBlank()) {
                            val correctedMixItems = mutableMapOf<String, Float>()

                            mix.mixItems.entries.forEach { item ->
                                val title = item.key
                                val volume = item.value

                                // Example: items {rain=NaN, fan=0.4} come out as {rain=1.0,
                                // fan=0.4}.
                                if (volume.isInfinite() || volume.isNaN()) {
                                    correctedMixItems[title] = 1F
                                } else {
                                    correctedMixItems[title] = volume
                                }
                            }

                            // A new SavedMix is built from the corrected map, so callers never see
                            // a non-finite volume.
                            mixList[mix.title] = SavedMix(mix.title, correctedMixItems)
                        }
                    } catch (e: Exception) {
                        Logger.logError(Exception("Failed to load mix! Mix: $serializedMix. Exception: $e"), context)
                    }
                }
            } catch (e: Exception) {
                Logger.logError(Exception("Failed to load all mixes! Exception: $e"), context)
            }

            return mixList
        }

    val playDuration: Int
        get() = this.prefs.getInt("playDurationKey", 0)


    /**
     * Read, add one, write: a stored 4 becomes 5 and "5" is reported. apply updates the in-memory
     * values at once, so the next read already sees 5.
     */
    fun increment30sPlays() {
        val secondPlays = this._30SPlays + 1

        val editor = this.prefs.edit()
        editor.putInt("numberOf30sPlaysKey", secondPlays)
        editor.apply()

        setUserProperty("numberOf30sPlays", secondPlays.toString(), Logger, context)

    }

    fun incrementLaunches() {
        val launches = this.launches + 1

        val editor = this.prefs.edit()
        editor.putInt("numberOfLaunchesKey", launches)
        editor.apply()

        setUserProperty("numberOfLaunches", launches.toString(), Logger, context)

    }

    /**
     * An install date of 0 or below, including the -1 default when none was stored, gives -1;
     * otherwise elapsed time is cut to whole minutes, e.g. 150,000 ms gives 2.
     */
    fun getMinutesSinceInstall(): Long {
        return if (this.installDate <= 0) {
            -1L
        } else {
            val diff = System.currentTimeMillis() - this.installDate
            TimeUnit.MILLISECONDS.toMinutes(diff)
        }
    }

    /**
     * Acts as insert-or-replace by title: the stored mix with the same title is skipped and the
     * new one added, so saving "Rain" twice leaves one "Rain".
     */
    fun saveMix(savedMix: SavedMix) {
        val serializedMixes = HashSet<String>()

        for (curMix in this.savedMixes.values) {
            if (curMix.title == savedMix.title) {
                continue
            }
            serializedMixes.add(jsonSerializer().toJson(curMix))
        }
        serializedMixes.add(jsonSerializer().toJson(savedMix))

        savedMix.mixItems.toString()

        val editor = this.prefs.edit()
        editor.putStringSet("savedMixesKey", serializedMixes)
        editor.apply()

        setUserProperty("savedMixes", serializedMixes.joinToString(), Logger, context)
    }

    fun setBatteryOptimizerAlertDelay(delay: Long) {
        val editor = this.prefs.edit()
        editor.putLong("lastBatteryOptimizerAlertDelayKey", delay)
        editor.apply()

        setUserProperty("batteryOptimizerAlertDelayMinutes", delay.toString(), Logger, context)

    }

    fun setDoNotShowBatteryOptimizerAlert(value: Boolean) {
        val editor = this.prefs.edit()
        editor.putBoolean("doNotShowBatteryOptimizerAlertKey", value)
        editor.apply()

        setUserProperty("doNotShowBatteryOptimizerAlert", value.toString(), Logger, context)

    }

    fun setFadeOutDuration(fadeOutDurationSeconds: Int) {
        val editor = this.prefs.edit()
        editor.putInt("fadeOutDurationKey", fadeOutDurationSeconds)
        // commit writes to disk synchronously and blocks the calling thread, unlike the apply used
        // in other setters; its boolean result is ignored.
        editor.commit()

        setUserProperty("fadeOutDuration", fadeOutDurationSeconds.toString(), Logger, context)

    }

    fun setForBaby(forBaby: Boolean) {
        val editor = this.prefs.edit()
        editor.putBoolean("isForBabyKey", forBaby)
        editor.commit()

        setUserProperty("isForBaby", forBaby.toString(), Logger, context)

    }

    fun setTimerPicker(isTimerPicker: Boolean) {
        val editor = this.prefs.edit()
        editor.putBoolean("isTimerPickerKey", isTimerPicker)
        editor.apply()

        setUserProperty("isTimerPicker", isTimerPicker.toString(), Logger, context)

    }

    fun setBatteryOptimizerAlertTimestamp(timeStamp: Long) {
        val editor = this.prefs.edit()
        editor.putLong("lastBatteryOptimizerAlertTimestampKey", timeStamp)
        editor.apply()

        setUserProperty("lastBatteryOptimizerAlertTimestamp", timeStamp.toString(), Logger, context)

    }

    fun setNagScreenTimestamp(timeStamp: Long) {
        val editor = this.prefs.edit()
        editor.putLong("lastNagScreenTimestampKey", timeStamp)
        editor.commit()

        setUserProperty("lastNagScreenTimestamp", timeStamp.toString(), Logger, context)

    }

    /**
     * The title and the mix flag go through one editor so they are saved together, and both
     * properties are sent in a single updateUserProperties call.
     */
    fun setLastPlayed(lastPlayedTitle: String, isMix: Boolean) {
        val editor = this.prefs.edit()
        editor.putString("lastSoundTitleKey", lastPlayedTitle)
        editor.putBoolean("lastPlayedTitleIsMixKey", isMix)
        editor.apply()

        Logger.updateUserProperties(
            context,
            mapOf(
                "lastPlayedTitle" to lastPlayedTitle,
                "lastPlayedTitleIsMix" to isMix.toString()
            )
        )
    }

    fun setCachedIsPremium(isPremium: Boolean) {
        val editor = this.prefs.edit()
        editor.putBoolean("cachedIsPremiumValue", isPremium)
        editor.commit()

        setUserProperty("localCachedIsPremiumValue", isPremium.toString(), Logger, context)

    }

    fun setReviewRequestCounter(currentIndex: Int) {
        val editor = this.prefs.edit()
        editor.putInt("reviewRequestCounterKey", currentIndex)
        editor.commit()

        setUserProperty("metReviewPromptCriteriaIndex", currentIndex.toString(), Logger, context)

    }

    fun setPromoSku(sku: String?) {
        val editor = this.prefs.edit()
        // Passing null to putString removes the key, while sku.toString() reports the text "null".
        editor.putString("promoSkuKey", sku)
        editor.commit()

        setUserProperty("promoSku", sku.toString(), Logger, context)

    }

    fun setSoundsUnlockedTimestamp(timeStamp: Long) {
        val editor = this.prefs.edit()
        editor.putLong("soundsUnlockedTimestampKey", timeStamp)
        editor.commit()

        setUserProperty("soundsUnlockedTimestamp", timeStamp.toString(), Logger, context)

    }

    fun setPlayDuration(duration: Int) {
        val editor = this.prefs.edit()
        editor.putInt("playDurationKey", duration)
        editor.commit()

        setUserProperty("playDuration", duration.toString(), Logger, context)

    }

    /** Called once a playback reaches 30 seconds. */
    fun onThirtySecondsPlayed() = increment30sPlays()

    /** The preference file itself, for callers that write a key directly. */
    val sharedPreferences: SharedPreferences
        get() = prefs

    /** Set by setForBaby from the onboarding's goal answer. */
    val isForBaby: Boolean
        get() = prefs.getBoolean("isForBabyKey", false)

    /** Whether playback keeps going when another app takes the audio focus (controls tab switch). */
    var backgroundAudioEnabled: Boolean
        get() = prefs.getBoolean("backgroundAudioEnabledKey", false)
        set(value) = prefs.edit().putBoolean("backgroundAudioEnabledKey", value).apply()

    /** Whether the last sound or mix starts when the app starts (controls tab switch). */
    var playLastSoundOnLaunch: Boolean
        get() = prefs.getBoolean("playLastSoundOnLaunchKey", false)
        set(value) = prefs.edit().putBoolean("playLastSoundOnLaunchKey", value).apply()

    /** The premium override of app.core3.PurchaseRepository: no setting grants full access, only the entitlement. */
    val isPremiumOverride: Boolean
        get() = false
}
