/*
 * Keeps process-wide lists of categories and sounds, plus saved mixes sorted by title. Each list
 * is guarded by locking on the list itself. Callers add entries, then localize titles from string
 * resources and refresh download progress from files on disk. Lookups either lock a list or copy
 * it under its lock before reading. Saved mixes are loaded from AppPreferences once, when the
 * object is first used.
 */
package app.prefs

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.midetec.sgplayerandroid.Category
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import com.midetec.sgplayerandroid.SoundType
import app.ui.getLocalSoundPath
import studios.slumber.common.Logger
import studios.slumber.common.extensions.fileExists
import java.util.ArrayList
import java.util.TreeMap

/**
 * Holds all sound and category info.
 */
object SoundRegistry {
    /**
     * Guarded by synchronizing on the list itself; longer readers copy it under that lock and loop
     * over the copy.
     */
    val categories = ArrayList<Category>()
    @JvmField
    val sounds: ArrayList<Sound> = ArrayList()
    var loaded = false

    /**
     * Keyed by mix title; TreeMap keeps the keys in sorted order.
     */
    val savedMixes: TreeMap<String, SavedMix> = TreeMap()

    /**
     * Runs once, on first use of the object, so stored mixes are read from preferences a single
     * time.
     */
    init {
        if (savedMixes.isEmpty()) {
            val storedMixes = AppPreferences().savedMixes
            savedMixes.putAll(storedMixes)
        }
    }

    fun addCategory(category: Category) {
        synchronized(categories) {
            categories.add(category)
        }
    }

    /**
     * Duplicates by Sound equality are ignored; the check and the add share one lock, so two
     * threads cannot both insert the same sound.
     */
    fun addSound(sound: Sound) {
        synchronized(sounds) {
            if (sounds.contains(sound)) {
                return
            }
            sounds.add(sound)
        }
    }

    @JvmStatic
    fun findSoundByTitle(title: String): Sound? {
        // An empty title returns null without scanning; otherwise the first non-category sound
        // with exactly that title wins, so entries built by createCategorySound never match.
        if (title.isEmpty()) {
            return null
        }
        synchronized(sounds) {
            for (sound in sounds) {
                if (sound.title == title && sound.itemType != ItemType.CATEGORY) {
                    return sound
                }
            }
        }
        return null
    }

    /** Create a category sound. */
    fun createCategorySound(category: Category): Sound {
        // Category entries get itemId -1, downloadProgress -1, the NOISE type and are neither
        // premium nor fadable; their CATEGORY item type keeps findSoundByTitle from returning
        // them.
        val sound =
            Sound(
                itemId = -1L,
                title = category.title,
                localizedTitle = category.localizedTitle,
                isPremium = false,
                version = 0,
                soundType = SoundType.NOISE,
                downloadProgress = -1,
                itemType = ItemType.CATEGORY,
                category = category,
                isFadable = false,
            )
        return sound
    }

    /**
     * Resolve a string resource defined by the [identifier] so that we can localize the sound.
     */
    fun resolveStringResource(
        context: Context,
        identifier: String,
    ): String? {
        // Looks up a string resource whose name equals identifier in the app package; a blank
        // name, a missing resource (getIdentifier returns 0) or a NotFoundException all give null.
        if (identifier.isBlank()) {
            return null
        }

        var stringRes = identifier
        val resId =
            context.resources.getIdentifier(identifier, "string", context.applicationInfo.packageName)
        if (resId == 0) {
            return null
        }

        try {
            stringRes = context.getString(resId)
        } catch (e: Resources.NotFoundException) {
            Logger.logError(e, null)
            return null
        }
        return stringRes
    }

    fun getSoundsInCategory(category: Category): ArrayList<Sound> {
        val soundList: ArrayList<Sound> = ArrayList()

        // Iterates over a copy of categories, so the categories lock is released before the sounds
        // lock is taken.
        for (dataCategory in synchronized(categories) { ArrayList(categories) }) {
            if (dataCategory.title == category.title) {
                // add the sounds to the list
                synchronized(sounds) {
                    for (soundModel in sounds) {
                        // Sounds are matched by their category's title rather than object
                        // identity, and contains stops the same sound from being added twice.
                        if (soundModel.category?.title == category.title && !soundList.contains(soundModel)
                        ) {
                            soundList.add(soundModel)
                        }
                    }
                }
                return soundList
            }
        }

        // An unknown category is logged and gives an empty list rather than null.
        Log.e("Data", "Category ${category.title} does not exist!")

        return soundList
    }

    /** Localize sounds and categories. */
    fun localizeAll(context: Context) {
        // Titles with no matching string resource keep their current localizedTitle.
        synchronized(sounds) {
            for (sound in sounds) {
                resolveStringResource(context = context, identifier = sound.title)?.let {
                    sound.localizedTitle = it
                }
            }
        }

        synchronized(categories) {
            for (category in categories) {
                resolveStringResource(context = context, identifier = category.title)?.let {
                    category.localizedTitle = it
                }
            }
        }
    }

    /** Update download status of sounds that are currently in the sound list. */
    fun updateDownloadProgress(
        context: Context,
        soundIds: List<String>,
    ) {
        // Sounds whose title appears in soundIds are gathered from a snapshot, then updated after
        // the lock is released.
        val effectedSounds = ArrayList<Sound>()

        // Collect the sounds whose titles are in the given list
        synchronized(sounds) { ArrayList(sounds) }.forEach {
            if (soundIds.contains(it.title)) {
                effectedSounds.add(it)
            }
        }

        // Progress becomes 100 when the local file exists and -1 otherwise; for example, a sound
        // whose file was deleted drops back to -1.
        return effectedSounds.forEach { sound ->
            sound.downloadProgress =
                if (sound.getLocalSoundPath(context).fileExists()) {
                    100
                } else {
                    -1
                }
        }
    }

    /** The saved mixes by title, under the name the mix screens and the player connection use. */
    @JvmField
    val localizedTitles: TreeMap<String, SavedMix> = savedMixes
}
