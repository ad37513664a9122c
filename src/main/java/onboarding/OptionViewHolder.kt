/*
 * Holds one onboarding option row: its binding, the callback that toggles the option's selection,
 * and both icon tints. The tints are resolved from color resources once per holder. The check
 * image shows only in single-selection lists.
 */
package onboarding

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.R
import app.ui.binding.ItemOnboardingSelectionBinding
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import studios.slumber.common.extensions.context
import studios.slumber.common.extensions.toColorStateList

private val onboardingItemIconSelectedTintRes = R.color.onboardingItemIconSelectedTint
private val onboardingItemIconNotSelectedTintRes = R.color.onboardingItemIconNotSelectedTint
/**
 * Takes the option whose selection the user toggled.
 */
internal typealias ToggleOptionSelectionCallback = (OnboardingSelectionOption) -> Unit

class OptionViewHolder(
  internal val binding: ItemOnboardingSelectionBinding,
  internal val toggleOptionSelectionCallback: ToggleOptionSelectionCallback,
  isSingleSelection: Boolean
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * Built from the holder's context when it is created, not on each bind.
   */
  val selectedTint: ColorStateList = context().getColor(
    onboardingItemIconSelectedTintRes
  ).toColorStateList()

  val notSelectedTint: ColorStateList = context().getColor(
    onboardingItemIconNotSelectedTintRes
  ).toColorStateList()

  init {
    // GONE rather than INVISIBLE, so the row takes no space for the check in multi-selection
    // lists.
    binding.checkImageView.visibility = if (isSingleSelection) View.VISIBLE else View.GONE
  }
}
