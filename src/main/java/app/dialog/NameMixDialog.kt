package app.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.callbacks.ClickHandler
import app.callbacks.SwitchCallback
import app.callbacks.TextChangeWatcher
import app.core3.AccountViewModel
import app.ui.CodeFailure
import app.ui.CodeResult
import app.ui.DialogConfig
import app.ui.binding.DialogNameMixBinding
import com.renrivel.whitenoise.R

/**
 * The name-mix dialog (also called NameMixDialogFragment and RenameDialogFragment): TYPE_KEY
 * CREATE makes a new mix, RENAME renames the mix named by CURRENT_TITLE_KEY. Confirm is enabled
 * while the name is not blank and runs SwitchCallback kind 19.
 */
class NameMixDialog : BaseConfigDialogFragment<DialogNameMixBinding>(
    DialogNameMixInflater,
    DialogConfig(R.id.contentLayout, CodeResult(-2), CodeFailure(-2)),
) {
    /** The saved-mixes screen's view model, refreshed after a save. */
    val mixesViewModel = activityViewModels<AccountViewModel>()

    /** The current mix title when renaming; null when creating. */
    fun mixTitle(): String? = arguments?.getString("CURRENT_TITLE_KEY")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding
        val rename = arguments?.getSerializable("TYPE_KEY") == MixDialogType.RENAME
        binding.nameMixTitle.setText(if (rename) R.string.RENAME_MIX_TITLE else R.string.NAME_MIX_TITLE)
        binding.nameMixInput.addTextChangedListener(TextChangeWatcher(this, 1))
        binding.nameMixInput.setText(mixTitle().orEmpty())
        binding.confirmButton.isEnabled = binding.nameMixInput.text.isNotBlank()
        binding.confirmButton.setOnClickListener { SwitchCallback(this, 19).invoke(null) }
        binding.cancelButton.setOnClickListener(ClickHandler(this, 10))
    }
}
