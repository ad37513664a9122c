/*
 * Tells RecyclerView's DiffUtil how an old and a new item list differ: items count as the same
 * only when equal, and listType picks the rule for whether their contents changed. DiffUtil asks
 * areContentsTheSame only for pairs that areItemsTheSame accepted, so each content rule only
 * refines an equals match.
 */
package onboarding

import androidx.recyclerview.widget.DiffUtil
import app.settings.CallToAction
import app.settings.CategoryItem
import app.settings.MadeByFooter as MadeBySlumberFooter
import app.settings.SpaceItem
import app.storage.StorageItem
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import controls.ControlOption
import controls.ControlSpaceItem

/**
 * listType: 0 onboarding options, 1 settings items, 2 storage items, 3 control items,
 * anything else pairs compared by their first component.
 */
internal class ItemDiffCallback(
  private val oldList: List<*>,
  private val newList: List<*>,
  private val listType: Int
) : DiffUtil.Callback() {

  /**
   * ArrayList callers get listType 4, so items are compared as Pairs by their first component, and
   * items that are not Pairs throw ClassCastException.
   */
  constructor(oldList: ArrayList<*>, newList: ArrayList<*>) : this(oldList, newList, 4)

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
    oldList[oldItemPosition] == newList[newItemPosition]

  /**
   * Types 0 and 2 cast without checking, so an item of another class throws ClassCastException
   * rather than returning false.
   */
  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
    oldList[oldItemPosition].let { oldItem ->
      newList[newItemPosition].let { newItem ->
        when (listType) {
          0 -> (oldItem as OnboardingSelectionOption).text == (newItem as OnboardingSelectionOption).text
          1 -> compareEssentialAudioItems(oldItem, newItem)
          2 -> (oldItem as StorageItem).id == (newItem as StorageItem).id
          // Mixed kinds, such as a ControlOption against a ControlSpaceItem, count as changed.
          3 -> if (oldItem is ControlOption && newItem is ControlOption)
            oldItem.id == newItem.id
          else if (oldItem is ControlSpaceItem && newItem is ControlSpaceItem)
            oldItem.spaceValue == newItem.spaceValue
          else false
          else -> (oldItem as Pair<*, *>).first == (newItem as Pair<*, *>).first
        }
      }
    }

  /**
   * Items of different kinds, or of kinds not listed here, count as changed, while two footers
   * always count as unchanged. For example, Pair("a", 1) against Pair("a", 2) in the fallback
   * branch counts as unchanged, since only first is compared.
   */
  private fun compareEssentialAudioItems(oldItem: Any?, newItem: Any?) = when {
    oldItem is CallToAction && newItem is CallToAction -> oldItem.titleResource == newItem.titleResource
    oldItem is CategoryItem && newItem is CategoryItem -> oldItem.textResource == newItem.textResource
    oldItem is SpaceItem && newItem is SpaceItem -> oldItem.height == newItem.height
    oldItem is MadeBySlumberFooter && newItem is MadeBySlumberFooter -> true
    else -> false
  }

  override fun getNewListSize(): Int = newList.size

  override fun getOldListSize(): Int = oldList.size
}
