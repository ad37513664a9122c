package app.settings

import androidx.appcompat.app.AppCompatActivity
import com.renrivel.whitenoise.views.settings.SettingsFragment
import extensions.ActivityExtensions

// Lazily created objects of the settings fragment, selected by mode
public class SettingsFragmentFactory(
  public val fragment: SettingsFragment,
  public val mode: Int
) : Function0<Any> {
  public override operator fun invoke(): Any = when (mode) {
    // The hosting activity must be an AppCompatActivity, otherwise the cast throws. Any other mode
    // wraps settingsAdapter.
    0 -> ActivityExtensions.fromActivity(fragment.requireActivity() as AppCompatActivity)
    else -> SettingsAdapter(fragment.settingsAdapter)
  }
}
