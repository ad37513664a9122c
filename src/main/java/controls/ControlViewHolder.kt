/*
 * Holds one inflated control row, built from a parent view group and the click callback the
 * adapter shares with every row. Both indicator tints are resolved once, when the holder is built,
 * so binding a row only has to pick one of them.
 */
package controls

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.R
import app.ui.binding.SettingItemBinding as ControlItemBinding
import com.google.android.material.card.MaterialCardView
import studios.slumber.common.extensions.context

internal class ControlViewHolder private constructor(
    val binding: ControlItemBinding,
    @JvmField val onEventCallback: (ControlOption) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup,
        onEventCallback: (ControlOption) -> Unit
    ) : this(
        inflateControlItem(LayoutInflater.from(parent.context), parent),
        onEventCallback
    )

    /**
     * Read from the holder's context at construction; onBindViewHolder uses this tint when
     * ControlOption.isActive is true and the inactive one otherwise.
     */
    val activeIndicatorTint = ColorStateList.valueOf(context().getColor(R.color.activeControlIndicatorColor))

    val inactiveIndicatorTint = ColorStateList.valueOf(context().getColor(R.color.inactiveControlIndicatorColor))
}

/** Layout control_item as the card row of SettingItemBinding (card, icon, indicator, title, status). */
private fun inflateControlItem(inflater: LayoutInflater, parent: ViewGroup): ControlItemBinding {
    // attachToRoot is false because RecyclerView attaches the row itself; the cast throws if the
    // layout's root is not a ConstraintLayout.
    val root = inflater.inflate(R.layout.control_item, parent, false) as androidx.constraintlayout.widget.ConstraintLayout
    return ControlItemBinding(
        root,
        root.findViewById<MaterialCardView>(R.id.controlsCardView),
        root.findViewById(R.id.iconImageView),
        root.findViewById(R.id.indicatorView),
        root.findViewById(R.id.titleTextView),
        root.findViewById(R.id.statusTextView),
    )
}
