/*
 * Holds process-wide purchase and entitlement state in a singleton, and mirrors two of its
 * properties into state flows so observers see every change. Assigning hasFullAccess or
 * acquiredItems pushes the new value to its flow before storing it. The two validateAcquiredItem
 * overloads check whether any held item matches one identifier or any of a set.
 */
package studios.slumber.common

import com.revenuecat.purchases.Offering
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import studios.slumber.common.purchases.domain.AcquiredItem

object CommonGlobal {
    val hasFullAccessFlow: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }
    val acquiredItemsFlow: MutableStateFlow<Set<AcquiredItem>> by lazy { MutableStateFlow(emptySet()) }

    var currentOffer: Offering? = null
    var hasFreeTrial: Boolean = false
    var hasFullAccess: Boolean = false
        set(value) {
            // The getter still returns the old value because the field is stored last. Going from
            // true to false sets this to true, and any other assignment, such as false to false or
            // back to true, resets it to false.
            fullAccessHasExpired = hasFullAccess && !value
            hasFullAccessFlow.update { value }
            field = value
        }
    var fullAccessHasExpired: Boolean = false
    var purchasedProductId: String? = null
    var acquiredItems: Set<AcquiredItem> = setOf()
        set(value) {
            acquiredItemsFlow.update { value }
            field = value
        }

    fun validateAcquiredItem(identifier: String): Boolean {
        if (acquiredItems.isNullOrEmpty()) {
            return false
        }
        // Returns on the first matching item, so duplicates make no difference.
        acquiredItems.forEach { item ->
            if (item.identifier == identifier) {
                return true
            }
        }

        return false
    }

    fun validateAcquiredItem(identifiers: Set<String>): Boolean {
        if (acquiredItems.isNullOrEmpty()) {
            return false
        }
        acquiredItems.forEach { item ->
            if (identifiers.contains(item.identifier)) {
                return true
            }
        }

        return false
    }
}
