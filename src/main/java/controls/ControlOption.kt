/*
 * Immutable row model for one control: what the adapter draws (title, status, icon, indicator) and
 * the id the click handler switches on.
 */
package controls

import androidx.annotation.DrawableRes

data class ControlOption(
    val id: ControlId,
    val title: String,
    val status: String,
    @DrawableRes val iconRes: Int,
    val isActive: Boolean,
    val shouldShowActiveIndicator: Boolean
) : ControlItem() {
    override fun toString(): String {
        return "Option(id=$id, title=$title, status=$status, iconRes=$iconRes, isActive=$isActive, " +
            "shouldShowActiveIndicator=$shouldShowActiveIndicator)"
    }
}
