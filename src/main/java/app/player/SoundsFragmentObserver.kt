/*
 * Applies observed values to the sounds list and artwork, chosen by the index given at
 * construction, and always returns Unit. Indexes 0 to 2 copy a spacing value, a set of acquired
 * item IDs or a full-access flag into the adapter, and redraw the whole list only when the value
 * differs. Any other index sets the sound image's scaling, padding and artwork from player UI
 * data.
 */
package app.player

import android.view.View
import android.widget.ImageView
import app.core3.PlayerUiData
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.home.SoundsFragment

class SoundsFragmentObserver(
  val fragment: SoundsFragment,
  val caseIndex: Int
) : (Any?) -> Any {

  override fun invoke(value: Any?): Any {
    when (caseIndex) {
      0 -> {
        val newPosition = value as Int?
        fragment.soundsAdapter?.also { adapter ->
          val selectedSoundPos = newPosition!!
          if (adapter.spaceHeight != selectedSoundPos) {
            adapter.spaceHeight = selectedSoundPos
            adapter.notifyDataSetChanged()
          }
        }
      }

      1 -> {
        @Suppress("UNCHECKED_CAST")
        val downloadIds = value as Set<String>?
        val adapter = fragment.soundsAdapter ?: return Unit
        // The list is redrawn only when the set differs, and the new set is stored in the same
        // call, right after the redraw is requested.
        if (downloadIds!! != adapter.acquiredItems) {
          adapter.notifyDataSetChanged()
        }
        adapter.acquiredItems = downloadIds
      }

      2 -> {
        // A null flag is ignored and leaves the adapter's current value in place.
        val hasAccess: Boolean? = value as Boolean?
        hasAccess?.also {
          fragment.soundsAdapter?.also { adapter ->
            if (it != adapter.hasFullAccess) {
              adapter.hasFullAccess = it
              adapter.notifyDataSetChanged()
            }
          }
        }
      }

      else -> {
        val uiData: PlayerUiData? = value as PlayerUiData?
        if (uiData != null && fragment.requireBinding.soundImageView.visibility == View.VISIBLE) {
          // With a sound, the artwork fills the view edge to edge; without one, it is fitted
          // inside and inset by the horizontal activity margin on both sides.
          if (uiData.sound != null) {
            fragment.requireBinding.soundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            fragment.requireBinding.soundImageView.setPadding(0, 0, 0, 0)
          } else {
            fragment.requireBinding.soundImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val padding = fragment.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            fragment.requireBinding.soundImageView.setPadding(padding, 0, padding, 0)
          }
          // The thumbnail is passed alongside the full artwork, and animation is off.
          fragment.artworkCoordinator.value.loadArtwork(
            uiData.fullArtwork,
            fragment.requireBinding.soundImageView,
            shouldAnimate = false,
            thumbnail = uiData.thumbArtwork
          )
        }
      }
    }
    return Unit
  }
}
