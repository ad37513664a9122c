/*
 * Holds a spacer row in a RecyclerView whose height is set to the given pixel count on bind; a
 * null size keeps the current height.
 */
package studios.slumber.common.view

import androidx.recyclerview.widget.RecyclerView
import yo.SpaceItemBinding

class SpaceViewHolder(private val binding: SpaceItemBinding) : RecyclerView.ViewHolder(binding.root) {
  fun bind(sizeInPixel: Int?) {
    sizeInPixel?.also { height ->
      val parameters = binding.spaceView.layoutParams as RecyclerView.LayoutParams
      parameters.height = sizeInPixel
      binding.spaceView.layoutParams = parameters
    }
  }
}
