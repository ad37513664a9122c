package app.storage

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import onboarding.OnboardingTask
import studios.slumber.common.extensions.launchIO

/**
 * The confirm button of the manage-storage alerts; [kind] 1 deletes every listed sound file and
 * reloads the list (OnboardingTask kind 3).
 */
class ConfirmCallback(private val fragment: ManageStorageFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> {
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launchIO { OnboardingTask(viewModel, 3).invoke(this) }
            }
        }
    }
}
