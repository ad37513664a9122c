/*
 * A type-coded, zero-argument function lets one class serve many callers by forwarding to the
 * object it wraps. Most types invoke a wrapped supplier and cast its result to
 * ViewModelStoreOwner, while type 6 returns a storage fragment directly. Type 8 releases a file's
 * path from the data-store registry, type 9 runs dialog defaults, and type 10 resolves and
 * validates a preferences file. Each cast throws ClassCastException if the type code and the
 * wrapped object disagree.
 */
package app.callbacks

import androidx.lifecycle.ViewModelStoreOwner
import app.preview.FragmentOwnerProvider
import app.settings.SettingsViewModelLambda
import app.storage.ManageStorageFragment
import app.timer.FaderDialogLambda
import app.timer2.ActivityLambda
import app.upgrade.ActivityScopeProvider
import controls.ControlsViewModelOwner
import datastore.DataStoreRegistry
import onboarding.ActivityProviderLambda
import onboarding.ActivityViewModelOwnerLambda
import onboarding.ActivityViewModelSupplier
import ui.AnimatedDialogDefaults
import java.io.File

class DelegatingLambda(
    val dataStoreSingletonDelegate: Any,
    val type: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> (dataStoreSingletonDelegate as ViewModelStoreLambda).invoke() as ViewModelStoreOwner
            1 -> (dataStoreSingletonDelegate as OwnerProducerLambda).invoke() as ViewModelStoreOwner
            2 -> (dataStoreSingletonDelegate as ActivityProviderLambda).invoke() as ViewModelStoreOwner
            3 -> (dataStoreSingletonDelegate as ActivityViewModelSupplier).invoke() as ViewModelStoreOwner
            4 -> (dataStoreSingletonDelegate as ActivityViewModelOwnerLambda).invoke() as ViewModelStoreOwner
            5 -> (dataStoreSingletonDelegate as SettingsViewModelLambda).invoke() as ViewModelStoreOwner
            6 -> (dataStoreSingletonDelegate as ManageStorageFragment)
            // Wraps another DelegatingLambda so owner lookups can be chained, and the inner one
            // must also yield a ViewModelStoreOwner.
            7 -> (dataStoreSingletonDelegate as DelegatingLambda).invoke() as ViewModelStoreOwner
            8 -> {
                val file = dataStoreSingletonDelegate as File
                // Removal runs under the registry's lock, so it is serialized with any other code
                // synchronizing on that lock.
                synchronized(DataStoreRegistry.activeFilesLock) {
                    DataStoreRegistry.activeFiles.remove(file.absolutePath)
                }
                Unit
            }
            9 -> {
                (dataStoreSingletonDelegate as AnimatedDialogDefaults).execute()
                Unit
            }
            10 -> {
                val file = (dataStoreSingletonDelegate as PurchaseClickListener).invoke() as File
                // For example, data.preferences_pb yields the extension preferences_pb and passes,
                // while a name with no dot yields an empty extension, so check throws
                // IllegalStateException.
                check(file.name.substringAfterLast('.', "") == "preferences_pb") {
                    "File extension for file: $file does not match required extension for" +
                            " Preferences file: preferences_pb"
                }
                // Returns the absolute form, so the path no longer depends on the working
                // directory.
                file.absoluteFile
            }
            11 -> (dataStoreSingletonDelegate as ControlsViewModelOwner).invoke() as ViewModelStoreOwner
            12 -> (dataStoreSingletonDelegate as FaderDialogLambda).invoke() as ViewModelStoreOwner
            13 -> (dataStoreSingletonDelegate as ActivityScopeProvider).invoke() as ViewModelStoreOwner
            14 -> (dataStoreSingletonDelegate as ActivityScopeProvider).invoke() as ViewModelStoreOwner
            15 -> (dataStoreSingletonDelegate as ActivityLambda).invoke() as ViewModelStoreOwner
            16 -> (dataStoreSingletonDelegate as FragmentOwnerProvider).invoke() as ViewModelStoreOwner
            else -> (dataStoreSingletonDelegate as FragmentOwnerProvider).invoke() as ViewModelStoreOwner
        }
    }

}
