/*
 * Shortcuts to a ViewHolder's context and resources through its itemView.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.ViewHolder.context(): Context = itemView.context

internal fun RecyclerView.ViewHolder.resources(): Resources = context().resources
