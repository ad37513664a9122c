package controls

import kotlinx.coroutines.CoroutineScope
import studios.slumber.common.CommonGlobal

/** The sleep timer's tick (app/sleep/SleepTimer): refreshes the controls with the played seconds. */
fun ApplyVolumeBlock(viewModel: ControlsViewModel, playOffset: Long): suspend CoroutineScope.() -> Unit = {
    viewModel.updateControls(CommonGlobal.hasFullAccess, playOffset)
}
