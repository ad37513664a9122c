/*
 * Shows a full-screen subscription dialog that ties five view models to its binding and sends
 * purchase and restore results back through onResult. onCreate reads the title, pause and preview
 * flags from the arguments, looks up the sound and stamps the nag-screen time. onViewCreated lays
 * out for tablet or phone, then feeds offer, price, selection, trial and preview LiveData to
 * PaywallCallbacks. The purchase and restore controls disable themselves until onResult resets
 * them, and bindPackage fills or hides one package card.
 */
package app.upgrade

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import com.renrivel.whitenoise.R
import com.midetec.sgplayerandroid.Sound
import app.core3.AccountViewModel
import app.dialog.PurchaseResultHandler
import app.prefs.SoundRegistry
import app.player.PlayerViewModel
import app.ui.binding.PackageOptionCardBinding
import app.ui.binding.ScrollContentBinding
import app.ui.createPreviewConfig
import studios.slumber.common.dialog.AnimatedDialog
import studios.slumber.common.extensions.getStringWithPercentage
import studios.slumber.common.extensions.isTabletUI
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.toDp
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces
import studios.slumber.common.media.PreviewMediaViewModel
import studios.slumber.common.purchases.domain.PurchaseEventListener
import studios.slumber.common.purchases.domain.PurchaseResult
import studios.slumber.common.purchases.presentation.PurchaseViewModel

class UpgradeDialog : AnimatedDialog<ScrollContentBinding>(true, true, inflater = DialogPaywallBindingInflater.inflater), PurchaseEventListener {
    override fun getTheme(): Int = R.style.AppTheme_FullScreenDialog

    private val previewLazy by viewModels<PreviewMediaViewModel>()
    /**
     * The purchase model is shared with the activity but built with this dialog's default factory;
     * the preview and subscription models belong to this dialog alone.
     */
    private val purchaseLazy by activityViewModels<PurchaseViewModel>(factoryProducer = { defaultViewModelProviderFactory })
    private val upgradeLazy by viewModels<SubscriptionViewModel>()
    private val accountLazy by activityViewModels<AccountViewModel>()
    private val libraryLazy by activityViewModels<PlayerViewModel>()

    val previewViewModel: PreviewMediaViewModel
        get() = previewLazy

    val purchaseViewModel: PurchaseViewModel
        get() = purchaseLazy

    val upgradeViewModel: SubscriptionViewModel
        get() = upgradeLazy

    val accountViewModel: AccountViewModel
        get() = accountLazy

    val libraryViewModel: PlayerViewModel
        get() = libraryLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        upgradeViewModel.run {
            // No arguments (the unlock row, the mix menu) count as empty; a missing title falls back to an empty key. If no sound is found, nothing is set
            // here and no preview is configured.
            val key = (arguments ?: Bundle()).getString("TITLE_KEY", "")
            val hadRemaining = (arguments ?: Bundle()).getBoolean("PAUSE_KEY")
            val shouldAutoPlay = (arguments ?: Bundle()).getBoolean("PLAY_PREVIEW_KEY")
            val avaialble: Sound? = SoundRegistry.findSoundByTitle(key)
            avaialble?.let {
                featuredPrice.value = it
                // savingsFooter is written only when PLAY_PREVIEW_KEY is true; hadRemaining then
                // decides whether the config receives null or the subscription view model.
                if (shouldAutoPlay) {
                    savingsFooter.value = it.createPreviewConfig(
                        app,
                        if (hadRemaining) null else upgradeViewModel
                    )
                }
            }
            // The nag-screen timestamp is written on every onCreate, including recreation, whether
            // or not a sound was found.
            preferences.setNagScreenTimestamp(System.currentTimeMillis())

            // distinctUntilChanged drops repeated equal values, so re-emitting the same config
            // does not invoke the callback again; the dialog itself is the lifecycle owner because
            // no view exists yet in onCreate.
            savingsFooter.distinctUntilChanged().observe(this@UpgradeDialog) {
                PaywallCallbacks(this@UpgradeDialog, 2)(it)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The preview is stopped before the dialog goes away so playback does not outlive it.
        previewViewModel.stop()
        super.onDismiss(dialog)
    }

    override fun onResult(result: PurchaseResult) {
        // binding may already be null if the result arrives after the view is destroyed, in which
        // case only the handler runs.
        binding?.run {
            statusText.isEnabled = true
            button.isEnabled = upgradeViewModel.selectedType.value != null
            loadingBar.visibility = View.INVISIBLE
        }
        PurchaseResultHandler.handle(result, activity)
    }

    override fun onResume() {
        super.onResume()
        // Every resume, like every account state change, asks the purchase model to reload offers.
        purchaseViewModel.reloadOffersIfNecessary()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A constraint target of 0 is ConstraintLayout's parent id, so phones pin the views to the
        // parent edges while tablets pin them to the guidelines.
        val (startGuideline, endGuideline) = if (resources.isTabletUI()) {
            R.id.startGuideline to R.id.endGuideline
        } else {
            0 to 0
        }
        requireBinding.run {
            container.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = startGuideline
                endToEnd = endGuideline
            }
            icon.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToEnd = endGuideline
            }
            statusText.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = startGuideline
            }
            // Phones get equal side padding from 50f.toDp(resources); tablets use none.
            if (resources.isTabletUI()) {
                container.setPadding(0, 0, 0, 0)
            } else {
                50f.toDp(resources).run {
                    container.setPadding(this, 0, this, 0)
                }
            }
        }
        purchaseViewModel.run {
            hasFullAccess.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 5)(it) }
            currentOffer.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 7)(it) }
            previewViewModel.previewState.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 8)(it) }
        }
        upgradeViewModel.run {
            // Each observer hands its value to PaywallCallbacks with a fixed index; observing on
            // viewLifecycleOwner removes them when the view is destroyed.
            termsText.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 9)(it) }
            annualPrice.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 10)(it) }
            monthlyPrice.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 11)(it) }
            weeklyPrice.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 12)(it) }
            selectedType.observe(viewLifecycleOwner) { requireBinding.button.isEnabled = it != null; PaywallCallbacks(this@UpgradeDialog, 13)(it) }
            // The trial period decides the upgrade button text.
            trialPeriod.observe(viewLifecycleOwner) { PaywallCallbacks(this@UpgradeDialog, 14)(it) }
        }
        // The observed account value is ignored; any account state change only triggers an offer
        // reload.
        accountLazy.accountState.observe(viewLifecycleOwner) { purchaseViewModel.reloadOffersIfNecessary() }

        activity?.run {
            updateTopAndBottomSystemBarSpaces(requireBinding.bodyScroll, true, true)
        }

        requireBinding.subtitleText.text = getStringWithPercentage(
            R.string.SUBSCRIPTION_BENEFIT_USERS_REPORT,
            0.8f
        )

        // Each listed text gets a "- " prefix once per view creation; null views are skipped.
        listOf(
            requireBinding.titleText,
            requireBinding.subtitleText,
            requireBinding.detailText,
            requireBinding.footerText
        ).forEach {
            it?.run {
                val label = text
                text = "- $label"
            }
        }

        // Setup listeners
        requireBinding.run {
            // The three package cards share one listener type, told apart only by the index passed
            // in.
            header.card.setOnClickListener(PaywallClickListener(this@UpgradeDialog, 0))
            footer.card.setOnClickListener(PaywallClickListener(this@UpgradeDialog, 1))
            bottomBar.card.setOnClickListener(PaywallClickListener(this@UpgradeDialog, 2))
        }
        requireBinding.icon.setOnClickListener {
            dismiss()
        }
        // The button is disabled and the loading bar shown right after the callback runs.
        requireBinding.button.setOnSingleClickListener {
            PaywallCallbacks(this, 1)(null)
            it.isEnabled = false
            requireBinding.loadingBar.visibility = View.VISIBLE
        }
        requireBinding.statusText.setOnClickListener {
            // Passing this as the listener routes the restore result to onResult, which re-enables
            // statusText and hides the loading bar.
            purchaseViewModel.restorePurchases(this)
            it.isEnabled = false
            requireBinding.loadingBar.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * A null offer hides the whole card with GONE and returns early; otherwise the card is
         * shown and its type, price and best-value badge are filled from the offer.
         */
        fun bindPackage(offer: ProductItem?, cardBinding: PackageOptionCardBinding) {
            val root = cardBinding.root as FrameLayout
            if (offer == null) {
                root.visibility = View.GONE
                return
            }

            root.visibility = View.VISIBLE
            (cardBinding.typeView as TextView).text = offer.description
            (cardBinding.priceView as TextView).text = offer.price
            cardBinding.textView.visibility = if (offer.isBestValue) View.VISIBLE else View.GONE
        }
    }
}
