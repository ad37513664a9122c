package studios.slumber.common.tools

/**
 * Visibility state of the player-notifications snackbar (PlayerNotificationsSnackbarVisibilityCoordinator).
 */
enum class SavedMix {
    HIDDEN,
    DISPLAY,
    FORCED_HIDDEN,
}
