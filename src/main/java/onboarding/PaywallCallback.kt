/*
 * Serves as one callback type for many paywall events, with caseIndex choosing what invoke does
 * with the incoming value. Observed values update the binding (price text, package cards, purchase
 * label, selected card), refresh onboarding options or reload the offering. Click cases select a
 * package, open the terms or privacy page, start a purchase or begin a restore. Cases 10 and 11
 * pass new callbacks with cases 8 and 9 to selectPackage, which is how choosing a package leads on
 * to a purchase.
 */
package onboarding

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.card.MaterialCardView
import com.renrivel.whitenoise.R
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PackageType
import databinding.FragmentOnboardingPaywallBinding
import studios.slumber.common.CommonGlobal
import studios.slumber.common.extensions.getAmountInDays
import app.upgrade.ProductItem

class PaywallCallback(
    val fragment: PurchaseFragment,
    val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // A null or false value does nothing; only an explicit true refreshes the options.
                if ((value as Boolean?) == true) {
                    fragment.onboardingViewModel.refreshOptions()
                }
            }

            1 -> {
                // A null offering is still passed to loadOffering as is; either way, the loading
                // flag is cleared first.
                val offering = value as Offering?
                fragment.modelSubscriptionViewModel.isLoading.postValue(false)
                fragment.subscriptionViewModel().loadOffering(offering, true)
            }

            2 -> {
                val priceText = value as String?
                val descriptionTextView =
                    (fragment.requireBinding as FragmentOnboardingPaywallBinding).fullDescriptionTextView
                descriptionTextView.setText(priceText)
            }

            3 -> {
                val packageData = value as ProductItem?
                if (packageData != null) {
                    val binding = fragment.requireBinding as FragmentOnboardingPaywallBinding
                    fragment.bindPackageCard(
                        binding = binding.annualPackageInclude,
                        title = packageData.description,
                        price = packageData.price,
                        description = packageData.priceFooter,
                        origin = packageData.savePercent
                    )
                }
            }

            4 -> {
                val packageData = value as ProductItem?
                if (packageData != null) {
                    val binding = fragment.requireBinding as FragmentOnboardingPaywallBinding
                    fragment.bindPackageCard(
                        binding = binding.monthlyPackageInclude,
                        title = packageData.description,
                        price = packageData.price,
                        description = packageData.priceFooter,
                        origin = packageData.savePercent
                    )
                }
            }

            5 -> {
                // The free-trial label needs a period of more than zero days: 7 days picks the
                // free-trial text, while null or 0 days picks the subscribe-now text.
                val duration = value as app.time2.Period2?
                val showFreeTrial = duration != null &&
                    duration.getAmountInDays() > 0
                (
                    fragment.requireBinding as FragmentOnboardingPaywallBinding
                ).purchaseButton
                    .setText(
                        if (showFreeTrial) {
                            fragment.getString(R.string.SG_SUBSCRIPTION_FREE_TRIAL)
                        } else {
                            fragment.getString(R.string.SG_SUBSCRIBE_NOW)
                        }
                    )
            }

            6 -> {
                val packageType = value as PackageType?
                ((fragment.requireBinding as FragmentOnboardingPaywallBinding).annualPackageInclude.packageCard as MaterialCardView)
                    .setSelected(packageType == PackageType.ANNUAL)
                ((fragment.requireBinding as FragmentOnboardingPaywallBinding).monthlyPackageInclude.packageCard as MaterialCardView)
                    .setSelected(packageType == PackageType.MONTHLY)
            }

            7 -> {
                // On true, the current global offer is reloaded the same way case 1 loads a
                // delivered offering.
                if ((value as Boolean?) == true) {
                    fragment.modelSubscriptionViewModel.isLoading.postValue(false)
                    fragment.subscriptionViewModel().loadOffering(
                        CommonGlobal.currentOffer,
                        true
                    )
                }
            }

            8 -> {
                // Cases 8 and 9 differ only in which package-selection case created them; without
                // an attached activity, the purchase is skipped.
                val selectedProduct = value
                val model = fragment.purchaseViewModel()
                val activity = fragment.activity
                if (activity != null) {
                    model.purchase(selectedProduct, activity, fragment)
                }
            }

            9 -> {
                val selectedProduct = value
                val model = fragment.purchaseViewModel()
                val activity = fragment.activity
                if (activity != null) {
                    model.purchase(selectedProduct, activity, fragment)
                }
            }

            10 -> {
                // The callback given here runs as case 8 with whatever selectPackage passes to it,
                // and that starts the purchase.
                fragment.subscriptionViewModel().selectPackage(
                    PackageType.ANNUAL,
                    PaywallCallback(fragment, caseIndex = 8)
                )
            }

            11 -> {
                fragment.subscriptionViewModel().selectPackage(
                    PackageType.MONTHLY,
                    PaywallCallback(fragment, caseIndex = 9)
                )
            }

            12 -> fragment.onboardingViewModel.refreshOptions()
            // Opens the page through an ACTION_VIEW intent; if no app can handle it, startActivity
            // throws ActivityNotFoundException.
            13 -> fragment.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://company.example/terms")
                )
            )

            14 -> fragment.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://company.example/privacy")
                )
            )

            15 -> {
                val model = fragment.purchaseViewModel()
                val subscriptionViewModel = fragment.subscriptionViewModel()
                // Buys the product for the package type currently in selectedType, read at tap
                // time; a null type is passed on as is.
                val selectedProduct = subscriptionViewModel.getProductOrSku(
                    subscriptionViewModel.selectedType.value as PackageType?
                )
                val activity = fragment.activity
                if (activity != null) {
                    model.purchase(selectedProduct, activity, fragment)
                }
            }

            else -> {
                (fragment.requireBinding as FragmentOnboardingPaywallBinding)
                    .restoreButton
                    .setEnabled(false)
                (fragment.requireBinding as FragmentOnboardingPaywallBinding)
                    .restoreProgressBar
                    .setVisibility(View.VISIBLE)
                // Any index not matched above ends up here: the restore button is disabled and the
                // progress bar is shown before restorePurchases is called, and nothing here
                // re-enables them.
                fragment.purchaseViewModel().restorePurchases(fragment)
            }
        }
    }
}
