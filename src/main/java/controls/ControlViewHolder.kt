package controls

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.ControlItemBinding
import studios.slumber.common.extensions.context

internal class ControlViewHolder private constructor(
    val binding: ControlItemBinding,
    val onEventCallback: (ControlOption) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The view is inflated unattached; RecyclerView attaches it when the holder is shown.
     */
    constructor(
        parent: ViewGroup,
        onEventCallback: (ControlOption) -> Unit
    ) : this(
        ControlItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        onEventCallback
    )

    /**
     * Both tints are resolved once per holder and reused on every bind.
     */
    val activeIndicatorTint = ColorStateList.valueOf(context().getColor(R.color.activeControlIndicatorColor))

    val inactiveIndicatorTint = ColorStateList.valueOf(context().getColor(R.color.inactiveControlIndicatorColor))
}
