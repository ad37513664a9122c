/*
 * Battery optimizer dialog: on portrait-only screens it is full width with wrap-content height,
 * and elsewhere it uses the default tablet width with wrap-content height. It wires the positive,
 * negative and exit buttons. The negative button appears only after a stored flag is set. A block
 * tied to the view's lifecycle is launched once the view exists.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.callbacks.ClickHandler2
import app.core3.AccountViewModel
import app.prefs.AppPreferences
import app.ui.CodeResult
import app.ui.DialogConfig
import app.ui.EmptyResult
import com.renrivel.whitenoise.R
import app.ui.binding.DialogBatteryOptimizerBinding
import studios.slumber.common.extensions.launchMain

/**
This [BatteryOptimizerDialogFragment] handles the responsibility of the Battery Optimizer Dialog
and its visibility.
 */
class BatteryOptimizerDialogFragment: BaseConfigDialogFragment<DialogBatteryOptimizerBinding>(
    inflater = DialogBatteryOptimizerInflater,
    config = DialogConfig(
        dialogViewRes = R.id.contentLayout,
        smallScreen = CodeResult(-2),
        largeScreen = EmptyResult()
    )
) {
    /**
     * All three producers use the activity, so this AccountViewModel is the activity-scoped one
     * shared with anything else using that store.
     */
    private val viewModel: AccountViewModel by ViewModelLazy(
        viewModelClass = AccountViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireBinding as DialogBatteryOptimizerBinding).buttonRespondPositive
            .setOnClickListener(BatteryOptimizerClickListener(this, 0))

        // The same AppPreferences instance is used by this button's click handler and by the
        // visibility check below.
        val buttonLastDisplayed: View = (requireBinding as DialogBatteryOptimizerBinding).buttonRespondNegative
        val prefs = AppPreferences()
        buttonLastDisplayed.setOnClickListener(ClickHandler2(4, prefs, this))

        // When the key is missing, the default false hides the negative button, so it shows only
        // once the flag has been stored as true.
        buttonLastDisplayed.visibility = if (
            prefs.sharedPreferences.getBoolean("alreadyDisplayedBatteryOptimizerAlertKey", false)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        (requireBinding as DialogBatteryOptimizerBinding).imageButtonExit
            .setOnClickListener(BatteryOptimizerClickListener(this, 1))
        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchMain(ViewLifecycleBlock(this, null, 7))
    }
}
