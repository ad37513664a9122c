package onboarding

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.renrivel.whitenoise.R

import app.core3.AccountViewModel
import app.ui.binding.SoundListItemBinding
import app.ui.binding.SoundMixPlayerBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.getStringWithPercentage
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.purchases.domain.PurchaseEventListener
import studios.slumber.common.purchases.domain.PurchaseResult
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import app.dialog.PurchaseResultHandler
import app.upgrade.SubscriptionViewModel

/**
 * Onboarding paywall with an annual card on the left and a monthly card on the right. It also
 * offers purchase and restore, and leaves once full access is granted.
 */
class PurchaseFragment :
    BindingFragment<SoundMixPlayerBinding>(
        PlaybackController
    ),
    PurchaseEventListener {

    /**
     * Dependencies
     */
    private val packageViewModel: AccountViewModel by activityViewModels()
    private val onboardingViewModel: OnboardingViewModel by activityViewModels()
    /**
     * Activity-scoped, so purchase state is shared beyond this fragment. The factory needs the
     * application.
     */
    private val purchaseViewModel: PurchaseViewModel by activityViewModels {
        PurchaseViewModel.Factory(requireActivity().application)
    }

    /**
     * Fragment-scoped, so the offer, prices and selected type are dropped with this fragment.
     */
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()


    /**
     * Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(purchaseViewModel) {
            // This is tied to the fragment, not its view, so it is observed from onCreate on. Full
            // access pops this screen through back navigation.
            hasFullAccess.observe(this@PurchaseFragment) { hasFullAccess ->
                if (hasFullAccess) {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    /**
     * Runs after a purchase or restore. Once the view is destroyed, binding is null and the UI
     * updates are skipped. activity may also be null here.
     */
    override fun onResult(result: PurchaseResult) {
        binding?.summaryView?.isEnabled = true

        binding?.progressBar?.visibility = View.INVISIBLE

        PurchaseResultHandler.handle(
            result,
            activity
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume. The view model decides whether offers are fetched again.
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

        purchaseViewModel.currentOffer.observe(viewLifecycleOwner) { offer ->
            subscriptionViewModel.updateOffer(offer)
        }

        with(subscriptionViewModel) {
            termsText.observe(viewLifecycleOwner) {
                binding?.apply {
                    footerView.text = it
                }
            }

            // Only the annual card carries a trial footer and a save percentage.
            annualPrice.observe(viewLifecycleOwner) { price ->
                binding?.apply {
                    bindPackageCard(
                        binding = leftItem,
                        titleText = getString(R.string.SG_SUBSCRIPTION_ANNUAL_DETAILS_TITLE),
                        subtitleText = getString(
                            R.string.SG_TRANSACTION_SUBSCRIPTION_PRICE_ANNUAL,
                            price.finalPrice.formattedPrice
                        ),
                        priceFooterText = price.trialPeriod?.getString(requireContext()),
                        saveValuePercent = price.savePercentageValue
                    )
                }
            }

            monthlyPrice.observe(viewLifecycleOwner) { price ->
                binding?.apply {
                    // Null footer and percentage hide those views on the monthly card.
                    bindPackageCard(
                        binding = rightItem,
                        titleText = getString(R.string.SG_SUBSCRIPTION_MONTHLY_DETAILS_TITLE),
                        subtitleText = getString(
                            R.string.SG_TRANSACTION_SUBSCRIPTION_PRICE_MONTHLY,
                            price.finalPrice.formattedPrice
                        ),
                        priceFooterText = null,
                        saveValuePercent = null
                    )
                }
            }

            trialPeriod.observe(viewLifecycleOwner) { trialPeriod ->
                binding?.apply {
                    // A trial puts its length into the button text. Without one, the plain
                    // start-subscription text is used.
                    actionButton.text = trialPeriod?.let {
                        getString(
                            R.string.SG_SUBSCRIPTION_FREE_TRIAL_START_BUTTON,
                            it.getString(requireContext())
                        )
                    } ?: getString(
                        R.string.SG_SUBSCRIPTION_START_SUBSCRIPTION_BUTTON
                    )
                }
            }

            selectedType.observe(viewLifecycleOwner) { type ->
                binding?.apply {
                    // Any other type leaves both cards unchecked.
                    leftItem.iconView.isChecked = type == SubscriptionType.ANNUAL
                    rightItem.iconView.isChecked = type == SubscriptionType.MONTHLY
                }
            }

            // The restore entry is visible only for accounts that never had a package.
            packageViewModel.accountStatus.observe(viewLifecycleOwner) { status ->
                binding?.apply {
                    summaryView.isVisible = status == AccountStatus.NeverHadPackage
                }
            }
        }

        binding?.apply {
            (leftItem.iconView).setOnSingleClickListener {
                subscriptionViewModel.selectAnnual()
            }

            (rightItem.iconView).setOnSingleClickListener {
                subscriptionViewModel.selectMonthly()
            }

            (icon).setOnSingleClickListener {
                // Moves to the next step without purchasing.
                onboardingViewModel.nextTapped()
            }

            (footerView).setOnSingleClickListener {
                subscriptionViewModel.openTerms(requireContext())
            }

            (subtitleView).setOnSingleClickListener {
                subscriptionViewModel.openPrivacyPolicy(requireContext())
            }

            (actionButton).setOnSingleClickListener {
                // Passing this fragment as the listener routes the outcome to onResult.
                subscriptionViewModel.purchase(requireActivity(), this@PurchaseFragment)
            }

            (summaryView).setOnSingleClickListener {
                // The restore outcome also arrives in onResult.
                purchaseViewModel.restorePurchases(this@PurchaseFragment)
            }
        }
    }


    /**
     * Fills one package card. A null footer or percentage hides that view. progressBar holds the
     * save label text here.
     */
    private fun bindPackageCard(
        binding: SoundListItemBinding,
        titleText: String,
        subtitleText: String,
        priceFooterText: String?,
        saveValuePercent: Float?,
    ) {
        with(binding) {
            this.titleView.text = titleText
            this.subtitleView.text = subtitleText

            this.footerView.text = priceFooterText
            this.footerView.isVisible = priceFooterText != null

            this.progressBar.isVisible = saveValuePercent != null

            // The old text is left in place when the percentage is null, but the view is already
            // hidden.
            saveValuePercent?.let {
                this.progressBar.text = getStringWithPercentage(
                    R.string.SG_SUBSCRIPTION_SAVE_PERCENT,
                    it
                )
            }
        }
    }
}
