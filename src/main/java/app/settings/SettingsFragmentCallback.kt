/*
 * Handles observed values by mode: mode 0 swaps the settings list in using a computed diff, and
 * the other modes refresh the offers view model settings from access, consent or a count.
 */
package app.settings

import androidx.recyclerview.widget.DiffUtil
import com.renrivel.whitenoise.views.settings.SettingsFragment
import onboarding.ItemDiffCallback
import studios.slumber.common.CommonGlobal
import work.ListItem as SettingsItem

// Observers of the settings fragment, selected by mode
public class SettingsFragmentCallback(
  public val fragment: SettingsFragment,
  public val mode: Int
) : Function1<Any?, Unit> {
  public override operator fun invoke(value: Any?) {
    when (mode) {
      0 -> {
        val list = value as List<*>
        val adapter = fragment.listAdapter
        // The diff must be taken against the old adapter items before they are replaced, and the
        // new list is set before dispatch so rebound rows read it.
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(adapter.items, list, 1))
        @Suppress("UNCHECKED_CAST")
        adapter.items = list as List<SettingsItem>
        diff.dispatchUpdatesTo(adapter)
      }
      1 -> {
        // Unlike modes 2 and above, which skip null, a null count fails at count!! with
        // NullPointerException.
        val count = value as Int?
        val vm = fragment.offersViewModel
        vm.updateSettings(CommonGlobal.hasFullAccess,
            fragment.remoteConfigViewModel.consentRequiredLive.value == true, count!!)
      }
      2 -> {
        val hasFullAccess = value as Boolean?
        if (hasFullAccess != null) {
          val vm = fragment.offersViewModel
          vm.updateSettings(hasFullAccess,
              fragment.remoteConfigViewModel.consentRequiredLive.value == true)
        }
      }
      else -> {
        val isAdFree = value as Boolean?
        if (isAdFree != null) {
          val vm = fragment.offersViewModel
          vm.updateSettings(CommonGlobal.hasFullAccess, isAdFree)
        }
      }
    }
  }
}
