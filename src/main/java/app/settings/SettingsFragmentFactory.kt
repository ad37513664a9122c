/*
 * Creates the purchase view model factory in mode 0 and the settings adapter otherwise. Mode 0
 * needs the fragment attached to an AppCompatActivity, or requireActivity or the cast throws.
 */
package app.settings

import androidx.appcompat.app.AppCompatActivity
import com.renrivel.whitenoise.views.settings.SettingsFragment
import studios.slumber.common.purchases.presentation.PurchaseViewModelFactory

// Lazily created objects of the settings fragment, selected by mode
public class SettingsFragmentFactory(
  public val fragment: SettingsFragment,
  public val mode: Int
) : Function0<Any> {
  public override operator fun invoke(): Any = when (mode) {
    0 -> PurchaseViewModelFactory(fragment.requireActivity() as AppCompatActivity)
    else -> SettingsAdapter(fragment.actionHandler)
  }
}
