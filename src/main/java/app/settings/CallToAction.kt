package app.settings

import work.SettingsItem

/**
 * A null isChecked means no switch. Non-null shows the switch with that state.
 */
data class CallToAction(
    val titleResource: Int,
    val subtitleResource: Int? = null,
    val iconResource: Int,
    val isChecked: Boolean? = null,
    val titleFormatArg: String? = null,
    val onUpdate: (() -> Unit)? = null
) : SettingsItem()
