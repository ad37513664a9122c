package app.settings

import androidx.lifecycle.k1
import androidx.recyclerview.widget.DiffUtil
import com.renrivel.whitenoise.views.settings.SettingsFragment
import common.ListDiffCallback
import studios.slumber.common.CommonGlobal

// Observers of the settings fragment, selected by mode
public class SettingsFragmentCallback(
  public val fragment: SettingsFragment,
  public val mode: Int
) : Function1<Any?, Unit> {
  public override operator fun invoke(value: Any?) {
    when (mode) {
      0 -> {
        val list = value as List<*>
        val adapter = fragment.optionsAdapter
        // The diff is computed against the old options before they are replaced and then
        // dispatched. Reversing this would diff the new list against itself.
        val diff = DiffUtil.calculateDiff(ListDiffCallback(adapter.options, list, 1))
        adapter.options = list
        diff.dispatchUpdatesTo(adapter)
      }
      1 -> {
        // A null count throws at count!!, unlike modes 2 and 3, which skip null values.
        val count = value as Int?
        val vm = fragment.getOffersViewModel()
        vm.updateSettings(CommonGlobal.hasFullAccess,
            k1.a(fragment.remoteConfigViewModel.isAdFree).d() == true, count!!)
      }
      2 -> {
        val hasFullAccess = value as Boolean?
        if (hasFullAccess != null) {
          val vm = fragment.getOffersViewModel()
          vm.updateSettings(hasFullAccess,
              k1.a(fragment.remoteConfigViewModel.isAdFree).d() == true)
        }
      }
      else -> {
        val isAdFree = value as Boolean?
        if (isAdFree != null) {
          val vm = fragment.getOffersViewModel()
          vm.updateSettings(CommonGlobal.hasFullAccess, isAdFree)
        }
      }
    }
  }
}
