/*
 * Handles the press mentions fragment's updates by kind. Kind 0 ignores its argument and asks the
 * onboarding view model to refresh its options. Any other kind reads a CurrentStep and, for a
 * press mentions step, appends one centred logo image per resource to the container. Each logo has
 * a fixed height and equal top and bottom margins, taken from the fragment's two lazy pixel
 * values.
 */
package onboarding

import android.widget.ImageView
import android.widget.LinearLayout

import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepDefinition
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepPressMentions

class MixListAdapter(private val owner: PressMentionsFragment, private val kind: Int) : (Any?) -> Unit {
  override fun invoke(pNew: Any?) {
    when (kind) {
      0 -> {
        (owner.viewModel.value as OnboardingViewModel).refreshOptions()
      }
      else -> {
        // Throws ClassCastException if the value is not a CurrentStep; other step types fall
        // through and add nothing.
        val definition: OnboardingStepDefinition = (pNew as CurrentStep).definition
        // Only press mention steps add their logos to the container
        if (definition is OnboardingStepPressMentions) {
          val imageResList = definition.imageResList
          // An empty list adds no views, and each call appends to whatever the container already
          // holds.
          for (imageRes in imageResList) {
            val container = owner.requireBinding.container
            val imageView = ImageView(owner.context)
            val scaleType = ImageView.ScaleType.CENTER_INSIDE
            imageView.scaleType = scaleType
            imageView.setImageResource(imageRes)
            // The lazy values are computed on first access and reused for every later image.
            val heightLazy = owner.firstLazy
            val heightValue = heightLazy.value
            val height = heightValue.toInt()
            val marginLazy = owner.secondLazy
            val marginValue = marginLazy.value
            val margin = marginValue.toInt()
            // Width -1 is MATCH_PARENT, so each logo spans the container and CENTER_INSIDE scales
            // it down to fit the given height.
            val params = LinearLayout.LayoutParams(-1, height)
            params.topMargin = margin
            params.bottomMargin = margin
            container.addView(imageView, params)
          }
        }
      }
    }
  }
}
