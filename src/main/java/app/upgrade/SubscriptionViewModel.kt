/*
 * Turns a purchase offering into display state for a subscription screen. loadOffering either
 * passes a stored promo SKU lookup to PurchaseTools, or fills products from the offering's
 * packages and calls updatePrices. updatePrices builds a ProductItem for each plan tier and calls
 * selectPackage, which sets the selected tier, its trial period and its terms text. Every output
 * is a LiveData the UI observes, and an empty products map switches both methods to fixed prices
 * and a P7D trial. getProductOrSku supplies what a purchase call receives, and onActionExecuted
 * relays preview playback actions to the sound player.
 */
package app.upgrade

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.prefs.AppPreferences
import app.time2.Period2
import com.midetec.sgplayerandroid.Sound
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PackageType.ANNUAL
import com.revenuecat.purchases.PackageType.MONTHLY
import com.revenuecat.purchases.PackageType.WEEKLY
import com.revenuecat.purchases.models.StoreProduct
import java.text.NumberFormat
import java.util.Currency
import studios.slumber.common.Logger
import studios.slumber.common.extensions.getAmountInDays
import studios.slumber.common.media.MediaAction
import studios.slumber.common.media.PreviewConfig
import studios.slumber.common.media.PreviewMediaListener
import studios.slumber.common.purchases.domain.PurchaseTools

class SubscriptionViewModel(val app: Application) : AndroidViewModel(app), PreviewMediaListener {

    /**
     * Filled from the offering in loadOffering; if two packages share a type, associate keeps the
     * later one. Empty means no offering is loaded, which switches every method to fixed fallback
     * values.
     */
    var products: Map<PackageType, StoreProduct> = emptyMap()

    val annualPrice by lazy { MutableLiveData<ProductItem?>() }
    val termsText by lazy { MutableLiveData<String?>() }
    val monthlyPrice by lazy { MutableLiveData<ProductItem?>() }
    val weeklyPrice by lazy { MutableLiveData<ProductItem?>() }
    val trialPeriod by lazy { MutableLiveData<Period2?>() }
    val featuredPrice by lazy { MutableLiveData<Sound?>() }
    val savingsFooter by lazy { MutableLiveData<PreviewConfig?>() }
    /**
     * Set only by selectPackage. Comparing against it is what lets a second call for the same tier
     * run the caller's block.
     */
    val selectedType by lazy { MutableLiveData<PackageType>() }
    val preferences by lazy { AppPreferences(app) }

    fun loadOffering(offering: Offering?, featurePlus: Boolean) {
        // A stored promo SKU takes priority over the offering's packages, but only when an
        // offering is present.
        if (offering != null && preferences.sharedPreferences.getString("promoSkuKey", null) != null) {
            Logger.log("Identifier: ${offering.identifier}")
            // The result goes to PurchaseResultMapper, so products and prices are left unchanged
            // here before the early return.
            PurchaseTools.getProduct(preferences.sharedPreferences.getString("promoSkuKey", null)!!, PurchaseResultMapper(this, offering, featurePlus))
            return
        }

        // A null offering yields an empty map, which makes updatePrices use its fixed prices.
        products = offering?.availablePackages?.associate { it.packageType to it.product } ?: emptyMap()
        updatePrices(featurePlus)
    }

    fun selectPackage(type: PackageType, block: ((Any?) -> Unit)?) {
        Logger.log("selectPackage selectedType: $type")
        // The first call for a tier only selects it; calling again with the same tier invokes
        // block.
        if (type == selectedType.value) {
            block?.invoke(getProductOrSku(type)) // Runs only when the type is already selected; receives the product or its fallback SKU
        } else {
            selectedType.value = type
        }

        Logger.log("Package Type: $type SKUs: ${products.keys.joinToString()}")
        // With no products, the trial and terms come from fixed values: the annual tier gets a P7D
        // trial and the trial terms string.
        if (products.isEmpty()) {
            when (type) {
                ANNUAL -> {
                    trialPeriod.value = Period2.parse("P7D")
                    termsText.value = with(app) {
                        getString(R.string.FULL_SUBSCRIPTION_TERMS_WITH_TRIAL, "$39.99 USD")
                    }
                }

                MONTHLY, WEEKLY -> {
                    trialPeriod.value = null
                    termsText.value = with(app) { getString(R.string.FULL_SUBSCRIPTION_TERMS_WITHOUT_TRIAL) }
                }

                else -> Logger.logError(Throwable("Invalid PackageType!"), app)
            }
            return
        }

        // A tier missing from a non-empty products map leaves trialPeriod and termsText as they
        // were.
        products[type]?.let { storeProduct ->
            storeProduct.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601?.let { iso8601 ->
                Logger.log("Trial Period Iso8601: ${Period2.parse(iso8601).toString()}")
                trialPeriod.value = Period2.parse(iso8601)
                termsText.value = app.getString(R.string.FULL_SUBSCRIPTION_TERMS_WITH_TRIAL, storeProduct.price.formatted)
                // Returns from selectPackage, so the no-trial assignments below do not overwrite
                // the trial terms.
                return
            }

            trialPeriod.value = null
            termsText.value = with(app) { getString(R.string.FULL_SUBSCRIPTION_TERMS_WITHOUT_TRIAL) }
        }
    }

    fun updatePrices(featurePlus: Boolean) {
        if (featurePlus) {
            if (products.isNotEmpty()) {
                products[ANNUAL]?.let {
                    // Per-month cost of the annual plan in currency units. For example, 39,990,000
                    // micros / 12 / 1,000,000 = 3.3325, formatted in the default locale with two
                    // fraction digits as $3.33 for USD.
                    val monthly = it.price.amountMicros.toFloat() / 12f / 1000000
                    val decimalFormat = NumberFormat.getCurrencyInstance().apply {
                        maximumFractionDigits = 2
                        currency = Currency.getInstance(it.price.currencyCode)
                    }.format(monthly)
                    // Trial length in days. No free-trial phase gives 0, which selects the
                    // no-trial layout below.
                    val trialPeriod = it.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601?.let { iso8601 ->
                        Period2.parse(iso8601).getAmountInDays()
                    } ?: 0

                    // With a trial, the third line is null and the per-month figure takes the
                    // price slot. Without one, the yearly label, full price and per-month figure
                    // fill all three.
                    val (line1, line2, line3) = if (trialPeriod > 0) {
                        // With trial
                        Triple(
                            app.resources.getString(R.string.SUBSCRIPTION_PRICE_WITH_TRIAL, it.price.formatted),
                            app.getString(R.string.SUBSCRIPTION_PRICE_A_MONTH, decimalFormat),
                            null
                        )
                    } else {
                        // Without trial
                        Triple(
                            app.getString(R.string.SG_SUBSCRIPTION_PRICE_YEARLY),
                            it.price.formatted,
                            app.getString(R.string.SUBSCRIPTION_PRICE_A_MONTH, decimalFormat)
                        )
                    }

                    // savePercent is the fraction saved against twelve monthly payments, e.g. 1 -
                    // 39,990,000 / (5,990,000 × 12) ≈ 0.44. It stays null when there is no monthly
                    // product.
                    annualPrice.value = ProductItem(line1, line2, line3, it.price?.amountMicros?.let { annualMicros ->
                        products[MONTHLY]?.price?.amountMicros?.let { monthlyMicros -> 1 - annualMicros / (monthlyMicros * 12f) }
                    })
                }
                products[MONTHLY]?.let { monthlyPrice.value = ProductItem(app.getString(R.string.SG_SUBSCRIPTION_PRICE_MONTHLY), it.price.formatted) }
            } else {
                annualPrice.value = ProductItem(app.resources.getString(R.string.SUBSCRIPTION_PRICE_WITH_TRIAL, "$39.99 USD"),
                                                app.getString(R.string.SUBSCRIPTION_PRICE_A_MONTH, "$3.33 USD"),
                                                savePercent = .44f)
                monthlyPrice.value = ProductItem(app.getString(R.string.SG_SUBSCRIPTION_PRICE_MONTHLY), "$5.99 USD")
                trialPeriod.value = Period2.parse("P7D")
            }
            // In this mode the annual tier is selected even if products has no annual entry, and
            // no weekly item is shown.
            selectPackage(ANNUAL, null)
            weeklyPrice.value = null
            return
        }

        if (products.isNotEmpty()) {
            // let returns Unit here, so the elvis branch runs only when the tier is absent, and it
            // clears that tier's item.
            products[ANNUAL]?.let { annualPrice.value = ProductItem(app.getString(R.string.SG_SUBSCRIPTION_PRICE_YEARLY), it.price.formatted, isBestValue = true) } ?: annualPrice.run { value = null }
            products[MONTHLY]?.let { monthlyPrice.value = ProductItem(app.getString(R.string.SG_SUBSCRIPTION_PRICE_MONTHLY), it.price.formatted) } ?: monthlyPrice.run { value = null }
            products[WEEKLY]?.let { weeklyPrice.value = ProductItem(app.getString(R.string.SUBSCRIPTION_PRICE_WEEKLY), it.price.formatted) } ?: weeklyPrice.run { value = null }
            when {
                // Selection prefers annual, then monthly, then weekly. If none of the three is
                // present, selectedType is left unchanged.
                products[ANNUAL] != null -> selectPackage(ANNUAL, null)
                products[MONTHLY] != null -> selectPackage(MONTHLY, null)
                products[WEEKLY] != null -> selectPackage(WEEKLY, null)
            }
        } else {
            annualPrice.value = ProductItem(app.getString(R.string.SG_SUBSCRIPTION_PRICE_YEARLY), "$39.99 USD", isBestValue = true)
            monthlyPrice.value = ProductItem(app.getString(R.string.SG_SUBSCRIPTION_PRICE_MONTHLY), "$5.99 USD")
            weeklyPrice.value = ProductItem(app.getString(R.string.SUBSCRIPTION_PRICE_WEEKLY), "$1.99 USD")
            trialPeriod.value = Period2.parse("P7D")
            selectPackage(ANNUAL, null)
        }
    }

    /**
     * Returns the loaded StoreProduct when one is present, otherwise a fixed product identifier
     * string, so callers must handle both types. A null or any other package type yields null.
     */
    fun getProductOrSku(type: PackageType?): Any? = when (type) {
        ANNUAL -> products[ANNUAL] ?: "whitenoise.sub_yearly_39.99y_f1w:base-plan"
        MONTHLY -> products[MONTHLY] ?: "whitenoise.sub_monthly_5.99m:base-plan"
        WEEKLY -> products[WEEKLY] ?: "whitenoise.sub_weekly_1.99w:base-plan"
        else -> null
    }

    override fun onActionExecuted(action: MediaAction) {
        // The action is dropped when no player instance exists.
        DeepSleepSoundsPlayer.instance?.handlePreviewAction(action)
    }
}
