/*
 * Wraps one upgrade header row; its root gets a listener through setOnSingleClickListener that
 * builds SwitchCallback(this, 10) and invokes it with the clicked view.
 */
package app.prefs

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchCallback
import app.ui.binding.SoundListHeaderBinding
import studios.slumber.common.extensions.setOnSingleClickListener

class UpgradeViewHolder(
    val binding: SoundListHeaderBinding,
    val openPaywallCallback: () -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnSingleClickListener { SwitchCallback(this, 10).invoke(it) }
    }
}
