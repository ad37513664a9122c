/*
 * Stop, Pause and Play each carry a fromFocusControl flag that defaults to false, so receivers can
 * tell focus-driven actions apart; None always uses false.
 */
package studios.slumber.common.media

/**
 * Clients should use this to determine to read playback
 */
sealed class MediaAction(open val fromFocusControl: Boolean = false) {
    data class Stop(
        override val fromFocusControl: Boolean = false
    ) : MediaAction(fromFocusControl)

    data class Pause(
        override val fromFocusControl: Boolean = false
    ) : MediaAction(fromFocusControl)

    data class Play(
        override val fromFocusControl: Boolean = false
    ) : MediaAction(fromFocusControl)

    data object None : MediaAction()
}
