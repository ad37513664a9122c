/*
 * Holds a text pair binding, using its title view as the row.
 */
package app.settings

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextPairBinding

public class RowViewHolder(
  public val binding: TextPairBinding
) : RecyclerView.ViewHolder(binding.titleView)
