package app.prefs

/** The full sound list last built by filterSounds, shown again when the search is cleared. */
object SoundListState {
    @JvmField
    var emptyItems: List<Any?> = emptyList()
}
