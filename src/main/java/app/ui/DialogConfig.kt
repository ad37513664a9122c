/*
 * Holds a dialog's layout resource and per-screen-size display settings.
 */
package app.ui

import studios.slumber.common.view.LargeScreenConfig

data class DialogConfig(
    val dialogViewRes: Int,
    val smallScreen: CodeResult,
    val largeScreen: LargeScreenConfig,
)
