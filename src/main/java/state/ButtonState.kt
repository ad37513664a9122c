package state

/**
 * Whether a next/continue button shows and can be pressed.
 */
data class ButtonState(
    val isVisible: Boolean,
    val isEnabled: Boolean
) {
    val visible: Boolean get() = isVisible
    val enabled: Boolean get() = isEnabled
}
