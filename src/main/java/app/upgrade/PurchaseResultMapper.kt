/*
 * Applies a purchase result to the subscription view model's products, keyed by the offering's
 * package types. The first product of a non-empty product list replaces each package product that
 * has the same period value and unit. If none match, it replaces the first package's product
 * instead. updatePrices(fromRestore) runs afterwards in every case.
 */
package app.upgrade

import com.revenuecat.purchases.Offering
import studios.slumber.common.purchases.domain.PurchaseEventListener
import studios.slumber.common.purchases.domain.PurchaseResult
import timber.log.Timber

class PurchaseResultMapper(
    val viewModel: SubscriptionViewModel,
    val offering: Offering,
    val fromRestore: Boolean
) : PurchaseEventListener {
    override fun onResult(result: PurchaseResult) {
        Timber.d("result = $result")
        // Other result types or an empty list leave products unchanged.
        val basePackage = if (result is PurchaseResult.ProductList) {
            val list = result.storeProducts
            if (list.isNotEmpty()) {
                list.first()
            } else {
                null
            }
        } else {
            null
        }
        if (basePackage != null) {
            var atLeastOneMatch = false
            // associate keeps the last pair when package types repeat.
            viewModel.products = offering.availablePackages.associate {
                val compareProduct = it.product
                // Example: a 1 MONTH base matches a 1 MONTH package but not a 1 YEAR one; two null
                // periods also match.
                val matchesBasePackage = basePackage.period?.value == compareProduct.period?.value &&
                        basePackage.period?.unit == compareProduct.period?.unit
                if (matchesBasePackage) {
                    atLeastOneMatch = true
                }
                (it.packageType to if (matchesBasePackage) {
                    basePackage
                } else {
                    compareProduct
                })
            }
            // No package has the product's period: the first package takes the product
            if (!atLeastOneMatch) {
                viewModel.products = offering.availablePackages.mapIndexed { index, pack ->
                    pack.packageType to if (index == 0) {
                        basePackage
                    } else {
                        pack.product
                    }
                }.toMap()
            }
        }
        viewModel.updatePrices(fromRestore)
    }
}
