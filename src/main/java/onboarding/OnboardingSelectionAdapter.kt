/*
 * Shows a list of onboarding options as rows and reports a tapped row's option through
 * toggleCallback. The adapter does not change the selection itself. options is a plain property,
 * so a new list shows only after the caller triggers a notify call. Each bind sets the row's text,
 * its icon, emoji or neither, its divider and its selected look. The selected and unselected tints
 * come from the view holder, and multiSelect is only handed to it.
 */
package onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemOnboardingSelectionBinding
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.SelectionText
import androidx.emoji2.text.EmojiCompat
import studios.slumber.common.extensions.resources
import studios.slumber.common.extensions.setOnSingleClickListener

/**
 * Adapter for the list of onboarding options.
 */
class OnboardingSelectionAdapter(
    private val multiSelect: Boolean,
    private val toggleCallback: (OnboardingSelectionOption) -> Unit
) : RecyclerView.Adapter<OptionViewHolder>() {

    var options: List<OnboardingSelectionOption> = emptyList()

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]
        // The last row hides its divider. With one option, position 0 is the last.
        val isLastPosition = position == options.indices.last
        with(holder.binding) {
            val text = option.text
            // For a plural resource, quantity both chooses the plural form and fills the format
            // argument. A quantity of 3 picks the "other" form with 3 inserted. Any other text
            // kind leaves the text from the row's previous binding unchanged.
            if (text is SelectionText.PluralsRes) {
                nameTextView.text = holder.resources().getQuantityString(
                    text.resId,
                    text.quantity,
                    text.quantity
                )
            } else if (text is SelectionText.TextRes) {
                nameTextView.setText(text.resId)
            }

            // The listener is set again on every bind so that it captures this position's option
            // and not one from an earlier, recycled binding.
            onboardingItemSelectionLayout.setOnSingleClickListener {
                toggleCallback(option)
            }
            // Each branch sets the visibility of both the icon and the emoji view, because a
            // recycled row may still show the other kind.
            when (option) {
                is OnboardingSelectionOption.Icon -> {
                    iconImageView.setImageResource(option.iconRes)
                    iconImageView.isVisible = true
                    emojiTextView.isVisible = false
                }
                is OnboardingSelectionOption.Emoji -> {
                    iconImageView.isVisible = false
                    emojiTextView.isVisible = true
                    val emoji = option.emoji
                    // A null emoji is processed over the range 0 to 0.
                    // process() throws until the emoji font has loaded (never, where no font provider
                    // is), so until then the emoji shows as it is.
                    emojiTextView.text = if (EmojiCompat.isConfigured() && EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) EmojiCompat.get().process(emoji, 0, emoji?.length ?: 0) else emoji
                }
                is OnboardingSelectionOption.Text -> {
                    // no icon and no emoji
                    iconImageView.isVisible = false
                    emojiTextView.isVisible = false
                }
            }

            // isInvisible keeps the divider's space, so rows stay the same height.
            dividerView.isInvisible = isLastPosition
            // The selected state on the layout lets state-based drawables follow the option.
            onboardingItemSelectionLayout.isSelected = option.isSelected
            // A selected option shows a check in the selected tint, and any other option shows a
            // plus in the unselected tint.
            if (option.isSelected) {
                checkImageView.setImageResource(R.drawable.ic_onboarding_check)
                checkImageView.imageTintList = holder.selectedTint
            } else {
                checkImageView.setImageResource(R.drawable.ic_onboarding_plus)
                checkImageView.imageTintList = holder.notSelectedTint
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view is inflated without attaching it, because the RecyclerView attaches rows
        // itself.
        val view = inflater.inflate(R.layout.item_onboarding_selection, parent, false)
        return OptionViewHolder(
            ItemOnboardingSelectionBinding.bind(view),
            toggleCallback,
            multiSelect,
        )
    }

}
