/*
 * Describes one tappable settings row: title and icon resources, optional subtitle, switch state,
 * format argument and update callback.
 */
package app.settings

import work.ListItem as SettingsItem

data class CallToAction(
    val titleResource: Int,
    val subtitleResource: Int? = null,
    val iconResource: Int,
    val isChecked: Boolean? = null,
    val heightDp: Int? = null,
    val titleFormatArg: String? = null,
    val onUpdate: (() -> Unit)? = null
) : SettingsItem()
