/*
 * Builds and filters the sound list behind a RecyclerView. filterSounds walks every registry
 * category under its lock and returns an ordered map of category headers, sounds and a recommended
 * block, saving that map as the empty-query list. It also fills the parallel visibleSounds and
 * visibleTitles lists. applySearchQuery scores those titles to choose matches, and
 * refreshVisibleSounds rebuilds both lists from the current items so their indices stay aligned.
 */
package sleep.sounds

import androidx.recyclerview.widget.RecyclerView
import app.pipeline.DispatchAdapter as FunctionHolder
import app.prefs.AppSettings
import app.prefs.RecommendationCache
import app.prefs.SoundListState
import app.prefs.SoundRegistry
import app.search.SearchMatch
import app.ui.isSoundAvailable
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import com.midetec.sgplayerandroid.Category
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import org.json.JSONArray
import java.util.Objects

abstract class SoundListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Shared by all adapters: recommended sounds keyed by title, in the stored list's order,
         * and cleared and refilled by filterSounds.
         */
        val recommendations = LinkedHashMap<String, Sound>()
    }

    /**
     * The lowest recentQueries.score a title needs to appear in search results.
     */
    val maxSuggestions = 60
    /**
     * Parallel to visibleSounds: the title at index i is the localized title of the sound at index
     * i, and applySearchQuery relies on this.
     */
    val visibleTitles = ArrayList<String>()
    val visibleSounds = ArrayList<Sound>()
    val recentQueries = FunctionHolder(25)
    var searchQuery: String? = null

    /** The listed sounds by key; subclasses keep them as soundsMap or items. */
    open var soundsMap: LinkedHashMap<String, Sound> = LinkedHashMap()
    /**
     * Reads and writes go through soundsMap, so overriding either property changes where the list
     * lives.
     */
    open var items: LinkedHashMap<String, Sound>
        get() = soundsMap
        set(value) {
            soundsMap = value
        }

    /**
     * Header keys are a category title plus _CATEGORY, and sound keys are the category string, an
     * underscore and the sound title. Recommended sounds keep their bare title as their key.
     */
    open fun filterSounds(query: String?): LinkedHashMap<String, Sound> {
        val filteredSounds = LinkedHashMap<String, Sound>()

        // Rebuild the recommended sounds from the stored list of titles
        if ((query == null || query.isBlank()) &&
            (recommendations.isEmpty() || !RecommendationCache.isRecommendationExpired())
        ) {
            // Runs only for a null or blank query, and only when the map is empty or the cache
            // reports it not expired.
            recommendations.clear()

            // The remote config value is used unless it is null, when the default list is used
            // instead. Either value must be a JSON array of strings, or JSONArray throws.
            var recommendationTitles = AppSettings.lazyRemoteConfig.value
                .getString("recommendedSoundTitlesKey", null)
                ?: AppSettings.defaultSoundTypes

            val sortedPriorities = ArrayList<String>()
            val jsonArray = JSONArray(recommendationTitles)
            for (i2 in 0 until jsonArray.length()) {
                sortedPriorities.add(i2, jsonArray[i2] as String)
            }

            var sound: Sound
            for (i in sortedPriorities) {
                // Titles the registry cannot find are skipped, so the map can hold fewer sounds
                // than the title list.
                sound = SoundRegistry.findSoundByTitle(i) ?: continue
                val title = sound.title
                // A clone is relabelled, so the registry's own sound keeps its real category.
                val clonedSound = sound.clone()

                clonedSound.category = Category(
                    21,
                    "RECOMMENDED_FOR_YOU",
                    PathDataUtils.getAppContext().getString(R.string.RECOMMENDED_FOR_YOU)
                )

                recommendations[title] = clonedSound
            }

            Objects.toString(recommendations.keys)
        }

        synchronized(SoundRegistry.categories) {
            for (category in SoundRegistry.categories) {
                // With a query, sounds named in the mix items of that query's saved entry are left
                // out. An unknown query excludes nothing, and a null query skips the check.
                val saved = query?.let { SoundRegistry.localizedTitles[it] }
                val excludedTitles: Collection<String?>? = if (query != null) {
                    saved?.mixItems?.keys ?: ArrayList()
                } else {
                    null
                }
                val sounds = SoundRegistry.getSoundsInCategory(category)
                val categorySounds = ArrayList<Sound>()

                for (sound in sounds) {
                    if (excludedTitles != null && excludedTitles.contains(sound.title)) {
                        continue
                    }
                    categorySounds.add(sound)
                }

                // A category left with no sounds gets no header.
                if (categorySounds.isNotEmpty()) {
                    filteredSounds["${category.title}_CATEGORY"] = SoundRegistry.createCategorySound(category)

                    for (sound in categorySounds) {
                        // Available sounds are marked as fully downloaded (100) before they are
                        // listed.
                        if (sound.isSoundAvailable()) {
                            sound.downloadProgress = 100
                        }

                        val categoryTitle = sound.category
                        val soundTitleKey = sound.title
                        filteredSounds["${categoryTitle}_$soundTitleKey"] = sound

                        // New entries are appended to both lists together, so the lists stay the
                        // same length. They are not cleared here, so earlier sounds remain until
                        // refreshVisibleSounds runs.
                        if (!visibleTitles.contains(sound.localizedTitle) &&
                            !visibleSounds.contains(sound)
                        ) {
                            visibleSounds.add(sound)
                            visibleTitles.add(sound.localizedTitle)
                        }
                    }

                    // The recommended header and sounds go right after the NEW_AND_FREE block, and
                    // only when no query is set.
                    if ((query == null || query.isBlank()) &&
                        category.title == "NEW_AND_FREE"
                    ) {
                        if (recommendations.isNotEmpty()) {
                            for (sound in recommendations.values) {
                                if (sound.isSoundAvailable()) {
                                    sound.downloadProgress = 100
                                }
                            }

                            val recommendedCategory = Category(
                                21,
                                "RECOMMENDED_FOR_YOU",
                                PathDataUtils.getAppContext().getString(R.string.RECOMMENDED_FOR_YOU)
                            )

                            filteredSounds["${recommendedCategory.title}_CATEGORY"] =
                                SoundRegistry.createCategorySound(recommendedCategory)
                            filteredSounds.putAll(recommendations)
                        }
                    }
                }
            }
        }

        // The full result, headers included, is what applySearchQuery shows for an empty query.
        SoundListState.emptyItems = filteredSounds.values.toList()
        return filteredSounds
    }

    /**
     * True when the item at position is not a header, the next item in this.items is not a header,
     * and the item's title is not SLUMBER. At the last position the next item is null, and that
     * counts as not a header.
     */
    fun isRegularItem(position: Int, items: List<Sound>): Boolean {
        val currentItem = items[position]
        val nextSound = if (position + 1 < this.items.values.size) {
            this.items.values.toList()[position + 1] as Sound?
        } else {
            null
        }

        return currentItem.itemType != ItemType.CATEGORY &&
            nextSound?.itemType != ItemType.CATEGORY &&
            currentItem.title != "SLUMBER"
    }

    fun applySearchQuery(query: String?, forceRefresh: Boolean) {
        // An empty query restores the list saved by the last filterSounds call.
        val matchedSounds = if (query == null || query.isBlank()) {
            SoundListState.emptyItems
        } else {
            val searchMatches = ArrayList<SearchMatch>()
            var index = 0

            // index counts every title, kept or not, so it points at the matching entry in
            // visibleSounds.
            for (title in visibleTitles) {
                val matchScore = recentQueries.score(query, title)
                if (matchScore >= maxSuggestions) {
                    searchMatches.add(SearchMatch().apply {
                        this.title = title
                        score = matchScore
                        this.index = index
                    })
                }
                index++
            }

            // Matches are ordered by SearchMatch's own comparison, reversed.
            searchMatches.sortWith(reverseOrder())

            val rankedSounds = ArrayList<Sound?>()
            for (match in searchMatches) {
                // Skips an index when visibleTitles is longer than visibleSounds.
                if (match.index < visibleSounds.size) {
                    rankedSounds.add(visibleSounds[match.index])
                }
            }

            val uniqueIds = HashSet<Any?>()
            val uniqueSounds = ArrayList<Sound?>()

            for (sound in rankedSounds) {
                // Keeps the first and highest-ranked sound for each itemId and drops later
                // duplicates.
                if (uniqueIds.add(sound?.itemId)) {
                    uniqueSounds.add(sound)
                }
            }

            uniqueSounds
        }

        // Rebuilds items and notifies only when the list changed, though forceRefresh notifies
        // even when it did not.
        if (matchedSounds != items.values.toList()) {
            items = LinkedHashMap()

            for (sound in matchedSounds as List<Sound>) {
                val categoryTitle = sound.category
                val soundTitleKey = sound.title
                items["${categoryTitle}_$soundTitleKey"] = sound
            }

            notifyDataSetChanged()
        } else if (forceRefresh) {
            notifyDataSetChanged()
        }

        searchQuery = query
    }

    /**
     * Rebuilds the two parallel search lists from the current items, skipping category headers, so
     * each title index matches its sound.
     */
    fun refreshVisibleSounds() {
        visibleSounds.clear()
        visibleTitles.clear()

        for (element in items.values) {
            val sound = element as Sound
            if (sound.itemType != ItemType.CATEGORY) {
                visibleSounds.add(sound)
                visibleTitles.add(sound.localizedTitle)
            }
        }
    }
}
