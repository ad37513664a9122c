package app.sleep.ui

import android.os.Bundle
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound
import destinations.FragmentEntry
import destinations.NavDestination
import kotlin.jvm.internal.Ref
import app.player.PlayerViewModel
import playerstate.Action
import preferences.DataStoreResult
import preferences.StoredKey
import prefs.PrefsEditor
import storage.PreferenceReads
import studios.slumber.common.view.ArtworkSource

/**
 * One function object whose kind picks the behaviour; first to fourth hold the captured values,
 * and each kind casts them to its own types.
 */
class TaggedLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val flag = first as Ref.BooleanRef
                val session = second as ScreenSession
                val destination = third as NavDestination
                val args = fourth as Bundle?
                val entry = arg as FragmentEntry
                // Set before navigating, so the flag stays true even if navigate throws.
                flag.element = true
                session.navigate(destination, args, entry, emptyList())
                return Unit
            }
            1 -> {
                val prefs = first as PrefsEditor
                val active = second as String
                val attached = third as String?
                val countKey2 = fourth as StoredKey
                val store = arg as DataStoreResult
                val currentKey = PrefsEditor.currentKey
                // Same value as the stored current one: the stored entry is refreshed only when
                // its name differs from attached.
                if ((PreferenceReads.readOr(store, currentKey, "") as String) == active) {
                    val existing = prefs.key(store, active)
                    if (existing != null && existing.name != attached) {
                        // Holding the prefs lock keeps refresh and the set rewrite together
                        // against other code that locks on prefs.
                        synchronized(prefs) {
                            prefs.refresh(store, active)
                            val set = HashSet<String>(
                                PreferenceReads.readOr(
                                    store,
                                    countKey2,
                                    HashSet<String>()
                                ) as Collection<String>
                            )
                            set.add(active)
                            store.set(countKey2, set)
                        }
                    }
                } else {
                    val countKey = PrefsEditor.countKey
                    val currentCount = PreferenceReads.readOr(store, countKey, 0L) as Long
                    // Eviction runs only when adding one more reaches exactly 30. For example, a
                    // stored 29 triggers evictOldest, and that result plus one is stored.
                    val countWithNew = if (currentCount + 1L == 30L) {
                        prefs.evictOldest(store)
                    } else {
                        currentCount
                    }
                    val insertSet = HashSet<String>(
                        PreferenceReads.readOr(store, countKey2, HashSet<String>()) as Collection<String>
                    )
                    insertSet.add(active)
                    store.set(countKey2, insertSet)
                    store.put(countKey, countWithNew + 1L)
                    // Stored last, so the next call with the same value takes the first branch.
                    store.put(currentKey, active)
                }
                return null
            }
            2 -> {
                val player = first as DeepSleepSoundsPlayer
                val screen = second as PlayerViewModel
                val title = third as String
                val visible = fourth as Ref.ObjectRef<*>
                val peer = arg as ArtworkSource?
                player.fetchArtworkSource(true, TaggedLambda(3, screen, title, peer, visible))
                return Unit
            }
            else -> {
                val screen = first as PlayerViewModel
                val title = second as String
                val peer = third as ArtworkSource?
                val visible = fourth as Ref.ObjectRef<*>
                val main = arg as ArtworkSource?
                screen.actionLiveData.value = Action(
                    title = title,
                    artworkSource = main,
                    homeArtworkSource = peer,
                    sound = visible.element as Sound?
                )
                return Unit
            }
        }
    }
}
