/*
 * Shows the onboarding paywall and reports purchase results back to the user. Each view model
 * update and each button tap is routed to a PaywallCallback picked by a kind number. The purchase
 * view model's full access flag is observed from onCreate against the fragment itself. The other
 * streams are observed in onViewCreated against the view lifecycle, so they stop with the view.
 * The binding is null outside the view's lifetime, hence the safe calls in onResult and when
 * wiring listeners.
 */
package onboarding

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.renrivel.whitenoise.R

import app.core3.AccountViewModel
import databinding.FragmentOnboardingPaywallBinding
import databinding.PackageCardBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.getStringWithPercentage
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.purchases.domain.PurchaseEventListener
import studios.slumber.common.purchases.domain.PurchaseResult
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import app.dialog.PurchaseResultHandler
import app.upgrade.SubscriptionViewModel

class PurchaseFragment :
    BindingFragment<FragmentOnboardingPaywallBinding>(
        PaywallBindingInflater.INSTANCE
    ),
    PurchaseEventListener {

    /**
     * Dependencies
     */
    val modelSubscriptionViewModel: AccountViewModel by activityViewModels()
    /**
     * Activity-scoped, so this is the same onboarding view model the other onboarding steps drive.
     */
    val onboardingViewModel: OnboardingViewModel by activityViewModels()
    /**
     * Activity-scoped, so purchase state is shared beyond this fragment; MainActivity creates it.
     */
    private val purchaseViewModel: PurchaseViewModel by activityViewModels()

    /**
     * Scoped to this fragment alone, unlike the three activity-scoped models above.
     */
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()

    /**
     * Exposes the private delegate to classes outside this fragment.
     */
    fun purchaseViewModel(): PurchaseViewModel = purchaseViewModel

    fun subscriptionViewModel(): SubscriptionViewModel = subscriptionViewModel


    /**
     * Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(purchaseViewModel) {
            // This is tied to the fragment, not its view, so it is observed from onCreate on. Full
            // access ends the onboarding.
            hasFullAccess.observe(this@PurchaseFragment, FunctionObserver(PaywallCallback(this@PurchaseFragment, 0), 1))
        }
    }

    /**
     * Resets the restore controls whatever the result. If the view is already gone, these steps
     * are skipped, and the result and possibly null activity still go to the handler.
     */
    override fun onResult(result: PurchaseResult) {
        binding?.restoreButton?.isEnabled = true

        // INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding views do not
        // shift.
        binding?.restoreProgressBar?.visibility = View.INVISIBLE

        PurchaseResultHandler.handle(
            result,
            activity
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume; whether a reload actually happens is left to the view model.
        purchaseViewModel.reloadOffersIfNecessary()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // Kept observed while the view exists
        purchaseViewModel.acquiredItems.observe(viewLifecycleOwner) { }

        // Kind 1 handles offer changes; the five subscription streams below take kinds 2 to 6, one
        // each.
        purchaseViewModel.currentOffer.observe(viewLifecycleOwner, FunctionObserver(PaywallCallback(this, 1), 1))

        with(subscriptionViewModel) {
            termsText.observe(viewLifecycleOwner, FunctionObserver(PaywallCallback(this@PurchaseFragment, 2), 1))

            annualPrice.observe(viewLifecycleOwner, FunctionObserver(PaywallCallback(this@PurchaseFragment, 3), 1))

            monthlyPrice.observe(viewLifecycleOwner, FunctionObserver(PaywallCallback(this@PurchaseFragment, 4), 1))

            trialPeriod.observe(viewLifecycleOwner, FunctionObserver(PaywallCallback(this@PurchaseFragment, 5), 1))

            selectedType.observe(viewLifecycleOwner, FunctionObserver(PaywallCallback(this@PurchaseFragment, 6), 1))
        }

        // Taps use kinds 10 to 16, one per control. No listener is set if the binding is missing.
        binding?.apply {
            (annualPackageInclude.packageCard).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 10).invoke(it)
            }

            (monthlyPackageInclude.packageCard).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 11).invoke(it)
            }

            (closeImageView).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 12).invoke(it)
            }

            (termsButton).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 13).invoke(it)
            }

            (privacyButton).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 14).invoke(it)
            }

            (purchaseButton).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 15).invoke(it)
            }

            (restoreButton).setOnSingleClickListener {
                PaywallCallback(this@PurchaseFragment, 16).invoke(it)
            }
        }
    }


    /**
     * Fills one package card. A null footer or percentage hides that view.
     */
    fun bindPackageCard(
        binding: PackageCardBinding,
        title: String,
        price: String,
        description: String?,
        origin: Float?,
    ) {
        val titleText = title
        val subtitleText = price
        val priceFooterText = description
        val saveValuePercent = origin
        with(binding) {
            this.descriptionTextView.text = titleText
            this.priceTextView.text = subtitleText

            this.priceFooterTextView.text = priceFooterText
            // For example, a null description sets empty text and hides the footer, while any
            // string, even an empty one, shows it.
            this.priceFooterTextView.isVisible = priceFooterText != null

            this.saveValueTagTextView.isVisible = saveValuePercent != null

            // With a null origin the tag is only hidden, so it keeps whatever text an earlier call
            // gave it.
            saveValuePercent?.let {
                this.saveValueTagTextView.text = getStringWithPercentage(
                    R.string.SG_SUBSCRIPTION_SAVE_PERCENT,
                    it
                )
            }
        }
    }
}
