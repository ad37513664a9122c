package sleep.sounds

/** Told when EditTextAnimator shows (true) or hides (false) the search bar. */
interface EventSink {
    fun onExpandedChanged(expanded: Boolean)
}
