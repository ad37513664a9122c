package app.media

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper

import analytics.AnalyticsEvent
import analytics.EventProperty
import analytics.SearchState

import androidx.datastore.core.CorruptionException
import androidx.media3.common.Format
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.ErrorStateDrmSession
import com.google.firebase.analytics.FirebaseAnalytics
import com.renrivel.whitenoise.DeepSleepSoundsApplication
/* Used only by the left-out library parts:
import androidx.media3.common.b_2
*/
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.UnsupportedDrmException

/* Used only by the left-out library parts:
import com.google.android.gms.internal.measurement.zzags
import com.google.android.gms.internal.measurement.zzahk
import com.google.android.gms.internal.measurement.zzahn
import com.google.android.gms.internal.measurement.zzaht
import com.google.android.gms.internal.measurement.zzaic
import com.google.android.gms.internal.measurement.zzaif
import com.google.android.gms.internal.measurement.zzail
import com.google.android.gms.internal.measurement.zzaja
*/
import com.midetec.sgplayerandroid.Sound

/* Used only by the left-out library parts:
import drm.SessionEvents
import drm.SessionManager
import drm.SessionReference

import events.ValueListener

import flags.FlagSupplier

*/
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Locale
import java.util.regex.Pattern

/* Compiled-class names of the Kotlin helpers the companion now calls by their Kotlin names
 * (joinToString, isBlank, isWhitespace, trim), and imports of the left-out library parts:
import kotlin.collections.CollectionsKt
import kotlin.text.CharsKt
import kotlin.text.StringsKt

import playback.PositionListener

import players.PlayerTag

import results.TaggedValue

import storage.CorruptionPolicy

*/
import studios.slumber.common.Logger

/* tracking.AnalyticsClient was FirebaseAnalytics' internal delegate (now called through
 * FirebaseAnalytics.logEvent); TrackSource belongs to the left-out onPosition:
import tracking.AnalyticsClient

import tracks.TrackSource
*/


/**
 * kind selects the supply() branch. Only 0 to 14 have explicit branches, so SIXTEENTH (15) and the
 * Context constructor's 17 both reach the else branch.
 * (Its instances serve as media3's "DRM unsupported" session manager; supply() and onPosition()
 * are left out of the build: they need library internals no served package holds.)
 */
open class SoundAnalytics(
    @JvmField val kind: Int,
) : DrmSessionManager {

    constructor(context: Context) : this(17)

    companion object {
        @JvmField val FIRST = SoundAnalytics(0)
        @JvmField val SECOND = SoundAnalytics(1)
        @JvmField val THIRD = SoundAnalytics(2)
        @JvmField val FOURTH = SoundAnalytics(3)
        @JvmField val FIFTH = SoundAnalytics(4)
        @JvmField val SIXTH = SoundAnalytics(5)
        @JvmField val SEVENTH = SoundAnalytics(6)
        @JvmField val EIGHTH = SoundAnalytics(7)
        @JvmField val NINTH = SoundAnalytics(8)
        @JvmField val TENTH = SoundAnalytics(9)
        @JvmField val ELEVENTH = SoundAnalytics(10)
        @JvmField val TWELFTH = SoundAnalytics(11)
        @JvmField val THIRTEENTH = SoundAnalytics(12)
        @JvmField val FOURTEENTH = SoundAnalytics(13)
        @JvmField val FIFTEENTH = SoundAnalytics(14)
        @JvmField val SIXTEENTH = SoundAnalytics(15)

        @JvmStatic
        fun buildTrackParams(list: List<Sound>, mix: Boolean): Map<EventProperty, String?> {
            // In a mix, TRACK_ID is the literal "MIX", and the item ids are joined with "|".
            if (mix) {
                val ids = list.map { it.itemId.toString() }
                val joined = ids.joinToString("|")
                return mapOf(
                    EventProperty.TRACK_ID to "MIX",
                    EventProperty.MIX_TRACK_IDS to joined,
                )
            }
            // With no category, CATEGORY_ID_INT becomes the string "null" because of toString on a
            // null receiver, while CATEGORY_ID stays null.
            if (list.size == 1) {
                val sound = list[0]
                return mapOf(
                    EventProperty.TRACK_ID to sound.title,
                    EventProperty.TRACK_ID_INT to sound.itemId.toString(),
                    EventProperty.CATEGORY_ID_INT to sound.category?.id.toString(),
                    EventProperty.CATEGORY_ID to sound.category?.title,
                )
            }
            // A non-mix list that is empty or holds more than one sound produces no track
            // properties.
            return emptyMap()
        }

        @JvmStatic
        fun logSearch(query: String?, destination: String?) {
            // Repeats are compared against the raw query, which is also what gets stored. So
            // "Rain" followed by "rain" logs twice, even though both normalize to "rain".
            if (query != null && !query.isBlank() && query != SearchState.lastTerm) {
                val sanitizedQuery = StringBuilder()
                for (char in query) {
                    if (Character.isLetterOrDigit(char) || char.isWhitespace()) {
                        sanitizedQuery.append(char)
                    }
                }
                val trimmed = sanitizedQuery.toString().trim()
                // Lowercasing follows the device's default locale, so the same query can normalize
                // differently across locales.
                val lowered = trimmed.lowercase(Locale.getDefault())
                // Collapses whitespace runs, so "deep   sleep" becomes "deep sleep".
                val normalized = Pattern.compile("\\s+").matcher(lowered).replaceAll(" ")
                val bundle = Bundle()
                bundle.putString("search_term", normalized)
                if (destination != null && !destination.isBlank()) {
                    bundle.putString("destination", destination)
                }
                FirebaseAnalytics.getInstance(DeepSleepSoundsApplication.applicationContext()).logEvent("search", bundle)
                // Updated only after a successful send. Skipped or blank queries leave the
                // previous term in place.
                SearchState.lastTerm = query
            }
        }

        @JvmStatic
        fun logEvent(event: AnalyticsEvent, properties: Map<EventProperty, *>) {
            val eventName = event.eventName
            val bundle = Bundle()
            // Null values are left out of the analytics bundle. The trace below still lists every
            // property, with nulls as the string "null".
            val present = LinkedHashMap<EventProperty, Any?>()
            for ((key, value) in properties) {
                if (value != null) {
                    present[key] = value
                }
            }
            for ((key, value) in present) {
                bundle.putString(key.key, value.toString())
            }
            FirebaseAnalytics.getInstance(DeepSleepSoundsApplication.applicationContext()).logEvent(eventName, bundle)

            // Entries are keyed by key.key. If two properties share a key string, the later one
            // wins.
            val trace = ArrayList<Pair<String, String>>(properties.size)
            for ((key, value) in properties) {
                trace.add(Pair(key.key, value.toString()))
            }
            Logger.leaveTrace(eventName, trace.toMap(), null)
        }

        @JvmStatic
        fun logPause(playTime: Long, isMix: Boolean, sounds: List<Sound>) {
            val params = buildTrackParams(sounds, isMix)
            logEvent(
                AnalyticsEvent.PAUSE,
                params.plus(mapOf(EventProperty.DURATION to playTime)),
            )
        }
    }

    override fun prepare() {}

    override fun release() {}

    override fun acquireSession(events: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSession? {
        // With no r value, no session is created. Otherwise the acquisition always fails with the
        // same DRM error.
        if (format.drmInitData == null) {
            return null
        }
        return ErrorStateDrmSession(DrmSession.DrmSessionException(UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME), 6001))
    }

    @Throws(NoSuchAlgorithmException::class)
    fun createInstance(algorithm: String, provider: Provider?): Any {
        // A null provider falls back to the standard provider lookup. An unknown algorithm throws
        // NoSuchAlgorithmException.
        if (provider == null) {
            return KeyPairGenerator.getInstance(algorithm)
        }
        return KeyPairGenerator.getInstance(algorithm, provider)
    }

    fun reset() {}

    /**
     * Rethrowing means a corrupted file is never replaced with defaults, so the read fails.
     */
    fun handleCorruption(exception: CorruptionException): Any? {
        throw exception
    }

    override fun setPlayer(looper: Looper, player: PlayerId) {}

    fun accept(value: Any?) {}

    override fun preacquireSession(events: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSessionManager.DrmSessionReference {
        return DrmSessionManager.DrmSessionReference.EMPTY
    }

    /* Left out (a media3 position listener on an obfuscated track type no served package holds):
    override fun onPosition(source: TrackSource, positionUs: Long) {}
    */

    override fun getCryptoType(format: Format): Int {
        // This matches acquireSession: 1 exactly when drmInitData is present.
        if (format.drmInitData != null) {
            return 1
        }
        return 0
    }

    /**
     * The input is ignored and the factor is always 1.0.
     */
    open fun speedFactor(value: Float): Float {
        return 1.0f
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        @Suppress("deprecation")
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    /* Left out (play-services-measurement flag suppliers; the served SDK has none of these obfuscated
     * classes, and nothing in the app reaches them):
    override fun supply(): Any? {
        return when (kind) {
            // Each numbered branch reads FlagRegistry.flags and discards the result before its
            // lookup. Branches 2, 6, 7 and 8 narrow their value to Int. The else branch does no
            // such read.
            0 -> {
                FlagRegistry.flags
                zzaic.zza()
            }
            1 -> {
                FlagRegistry.flags
                zzaic.zzb()
            }
            2 -> {
                FlagRegistry.flags
                zzags.zzw().toInt()
            }
            3 -> {
                FlagRegistry.flags
                zzags.zzag()
            }
            4 -> {
                FlagRegistry.flags
                zzags.zzae()
            }
            5 -> {
                FlagRegistry.flags
                zzags.zzF()
            }
            6 -> {
                FlagRegistry.flags
                zzags.zzat().toInt()
            }
            7 -> {
                FlagRegistry.flags
                zzags.zzy().toInt()
            }
            8 -> {
                FlagRegistry.flags
                zzags.zzD().toInt()
            }
            9 -> {
                FlagRegistry.flags
                zzahn.zzc()
            }
            10 -> {
                FlagRegistry.flags
                zzaja.zzb()
            }
            11 -> {
                FlagRegistry.flags
                zzahk.zzc()
            }
            12 -> {
                FlagRegistry.flags
                zzaif.zze()
            }
            13 -> {
                FlagRegistry.flags
                zzaif.zzd()
            }
            14 -> {
                FlagRegistry.flags
                zzail.zza()
            }
            else -> zzaht.zzb()
        }
    }
    */
}
