/*
 * Supplies purchase view models that keep state across process death: the framework calls create
 * with a SavedStateHandle tied to the owner, and the factory passes it along with the stored
 * application, configuration and repository. The secondary constructor fills those from app-wide
 * constants for an activity.
 */
package studios.slumber.common.purchases.presentation

import android.app.Application
import androidx.activity.ComponentActivity
import app.core3.PurchaseConstants
import app.core3.PurchaseRepository
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import studios.slumber.common.purchases.domain.ISyncPurchaseRepository
import studios.slumber.common.purchases.domain.PurchaseConfig

class PurchaseViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val application: Application,
    private val configuration: PurchaseConfig,
    private val dataRepository: ISyncPurchaseRepository
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * The app's configuration and repository for an activity's shared model.
     */
    constructor(activity: ComponentActivity) :
        this(activity, activity.application, PurchaseConstants.PURCHASE_CONFIG, PurchaseRepository.INSTANCE)

    public override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Accepts PurchaseViewModel or any supertype of it, such as ViewModel itself; any other
        // requested class falls through to the exception.
        if (modelClass.isAssignableFrom(PurchaseViewModel::class.java)) {
            return PurchaseViewModel(application, handle, configuration, dataRepository) as T
        }
        throw IllegalArgumentException("PurchaseViewModelFactory fail!")
    }
}
