/*
 * Holds a setting item binding, using its root as the row view.
 */
package app.settings

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SettingItemBinding

public class BindingViewHolder(
  public val binding: SettingItemBinding
) : RecyclerView.ViewHolder(binding.root)
