/*
 * Purchased items; full access has a fixed identifier, individual items any.
 */
package studios.slumber.common.purchases.domain

sealed class AcquiredItem(open val identifier: String) {

    data object FullAccess: AcquiredItem("full_access")
    data class Individual(override val identifier: String) : AcquiredItem(identifier)
}
