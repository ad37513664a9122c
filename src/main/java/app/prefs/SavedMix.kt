/*
 * Gson-mapped saved mix: a title plus a map of sound titles to volumes, written as title and
 * mixItems and also read from a and b.
 */
package app.prefs

import com.google.gson.annotations.SerializedName

data class SavedMix(
    @SerializedName(alternate = ["a"], value = "title")
    val title: String,
    @SerializedName(alternate = ["b"], value = "mixItems")
    val mixItems: MutableMap<String, Float>,
) {
    /** The mix's sounds: title to volume (0..1). */
    fun sounds(): MutableMap<String, Float> = mixItems
}
