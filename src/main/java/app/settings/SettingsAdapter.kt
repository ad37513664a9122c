/*
 * Adapts a list of settings items to RecyclerView rows: each item's class picks a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the item at the same position. Call-to-action rows show a tinted icon, a title, an
 * optional subtitle and an optional switch, and pass taps to the ActionHandler given at
 * construction. The items list is the only state, read by the count, the type lookup and the bind
 * alike.
 */
package app.settings

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.i1
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActionHandler
import app.ui.binding.SettingItemBinding
import app.ui.binding.TextPairBinding
import com.google.android.material.switchmaterial.SwitchMaterial
import com.renrivel.whitenoise.R
import studios.slumber.common.extensions.context
import studios.slumber.common.extensions.fromDpToPx
import studios.slumber.common.extensions.resources
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.setSelectableItemBackground
import studios.slumber.common.view.SpaceViewHolder
import work.ListItem as SettingsItem
import yo.SpaceItemBinding

class SettingsAdapter(val actionCallback: ActionHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty by default, so the list shows no rows until items is assigned.
     */
    var items: List<SettingsItem> = listOf()

    override fun getItemCount(): Int {
        return items.size
    }

    // 1: call to action, 2: category, 3: made by Slumber footer, 4: space
    override fun getItemViewType(position: Int): Int {
        // Any item that is not a category, footer or space maps to 1 and is later cast to
        // CallToAction during binding, so other item classes would throw there.
        return when {
            items[position] is CategoryItem -> 2
            items[position] is MadeByFooter -> 3
            items[position] is SpaceItem -> 4
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders match none of the branches below, so footer rows keep whatever their
        // layout inflated.
        if (holder is BindingViewHolder) {
            val item = items[position] as CallToAction
            val itemClickListener = actionCallback
            val binding = holder.binding

            val container = binding.container
            val subtitleView = binding.subtitleView
            val settingsSwitch = binding.toggle as SwitchMaterial
            val icon = binding.icon
            container.setSelectableItemBackground()
            val titleView = binding.titleView
            titleView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The 12dp margin is converted with the holder's resources and truncated to whole
                // pixels.
                marginStart = 12.0F.fromDpToPx(holder.resources()).toInt()
            }
            icon.visibility = View.VISIBLE

            val context = holder.context()
            val iconResource = item.iconResource
            val isChecked = item.isChecked
            val title = item.titleResource
            val subtitle = item.subtitleResource

            icon.setImageDrawable(
                context.getDrawable(iconResource)?.apply {
                    setTint(holder.context().getColor(R.color.colorIconTint))
                    when (item.iconResource) {
                        R.drawable.ic_accessibility_24,
                        R.drawable.ic_download_24px,
                        R.drawable.ic_lock_person,
                        R.drawable.ic_podcast,
                        R.drawable.ic_power_settings,
                        R.drawable.ic_sg_gdpr_option,
                        R.drawable.ic_verified_user,
                        R.drawable.notifications -> {
                            // Drawable alpha runs from 0 to 255, so the listed icons draw at about
                            // 59% opacity (150/255) over the tint.
                            alpha = 150
                        }
                    }
                }
            )
            // Set only when present; a recycled row's old subtitle stays in the view but is hidden
            // by the visibility rule two lines below.
            subtitle?.let { subtitleView.setText(it) }
            titleView.setTypeface(null, Typeface.NORMAL)
            settingsSwitch.visibility = if (isChecked == null) View.GONE else View.VISIBLE
            subtitleView.visibility = if (subtitle == null) View.GONE else View.VISIBLE
            // A null state becomes unchecked (null gives false, true gives true); the switch is
            // hidden in that case anyway.
            settingsSwitch.isChecked = isChecked == true
            // With a format argument, getString substitutes it into the title resource; otherwise
            // the plain resource text is set.
            if (item.titleFormatArg != null) {
                titleView.text = holder.resources().getString(
                    title,
                    item.titleFormatArg
                )
            } else {
                titleView.setText(title)
            }

            // Items with a switch react only to the switch itself
            if (isChecked != null) {
                // Rows are recycled, so listeners left by an earlier plain row must be cleared, or
                // taps on the row body would still fire.
                container.setOnClickListener(null)
                titleView.setOnClickListener(null)
                icon.setOnClickListener(null)
                settingsSwitch.setOnClickListener(
                    SwitchToggleClickListener(
                        itemClickListener,
                        item,
                        binding
                    )
                )
            } else {
                // One listener instance is shared by the container, title and icon, so a tap on
                // any of them runs the same task for this item.
                val taskFunction = i1(14, itemClickListener, item)
                container.setOnSingleClickListener(false, taskFunction)
                titleView.setOnSingleClickListener(false, taskFunction)
                icon.setOnSingleClickListener(false, taskFunction)
            }
        } else if (holder is RowViewHolder) {
            // Category rows only show their text resource.
            val item = items[position] as CategoryItem
            holder.binding.titleView.setText(item.textResource)
        } else if (holder is SpaceViewHolder) {
            val spaceVH = holder as SpaceViewHolder
            val item = items[position] as SpaceItem
            spaceVH.bind(item.height)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each view type from getItemViewType maps to one layout; types other than 2, 3 and 4 fall
        // through to the call-to-action branch.
        return when (viewType) {
            2 -> {
                // Inflating against the parent gives the row the parent's layout params, while
                // attachToRoot false leaves attaching to RecyclerView.
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.settings_category_item,
                    parent,
                    false
                )
                // The category layout's root must itself be a TextView; the same view fills both
                // slots of TextPairBinding.
                val view = itemView as TextView
                RowViewHolder(TextPairBinding(view, view))
            }

            3 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.settings_made_by_slumber_item,
                    parent,
                    false
                )
                val view = itemView as TextView
                FeatureViewHolder(view)
            }

            4 -> SpaceViewHolder(
                SpaceItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
            )

            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.settings_call_to_action_item, parent, false)

                // Fails with the resource name of the first view the layout lacks
                fun missing(id: Int): Nothing = throw NullPointerException(
                    "Missing required view with ID: " + itemView.getResources().getResourceName(id)
                )

                val iconImageView = itemView.findViewById<ImageView>(R.id.iconImageView)
                    ?: missing(R.id.iconImageView)
                // The root fills two slots of SettingItemBinding and must be a ConstraintLayout,
                // or the cast throws.
                val layout = itemView as ConstraintLayout
                val settingsSwitch = itemView.findViewById<SwitchMaterial>(R.id.settingsSwitch)
                    ?: missing(R.id.settingsSwitch)
                val subtitleTextView = itemView.findViewById<TextView>(R.id.subtitleTextView)
                    ?: missing(R.id.subtitleTextView)
                val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
                    ?: missing(R.id.titleTextView)
                BindingViewHolder(
                    SettingItemBinding(
                        layout,
                        iconImageView,
                        layout,
                        settingsSwitch,
                        titleTextView,
                        subtitleTextView
                    )
                )
            }
        }
    }
}
