package app.prefs

import serialization.JsonName

/**
 * The alternate names let JSON that uses the keys a and b fill the same fields.
 */
data class SavedMix(
    @JsonName(alternate = ["a"], value = "title")
    val title: String,
    @JsonName(alternate = ["b"], value = "mixItems")
    val mixItems: Map<String, Float>,
)
