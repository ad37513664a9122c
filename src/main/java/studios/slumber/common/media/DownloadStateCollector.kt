/*
 * Turns each DownloadState from the download flow into preview state on the given view model.
 * Progress is written to previewStateMutable, and a failure stops the model and publishes the
 * error. Completion starts onDownloadFinished in the view model's scope. The collector keeps no
 * state of its own.
 */
package studios.slumber.common.media

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import studios.slumber.common.extensions.launchMain

internal class DownloadStateCollector(private val viewModel: PreviewMediaViewModel) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadState.Downloading -> {
                viewModel.previewStateMutable.value = PreviewState.Downloading(value.progress, true)
                Log.d("PreviewMediaViewModel", "PROGRESS:" + value.progress)
            }

            is DownloadState.Failed -> {
                // The model is stopped before the Error state is published, so observers see the
                // error only after playback or download has stopped.
                viewModel.stop()
                val orThrow = value.error
                if (orThrow != null) {
                    orThrow.message
                }

                viewModel.previewStateMutable.value = PreviewState.Error(value.error)
            }

            // Finished is matched by equality because it is an object; launching means emit
            // returns without waiting for onDownloadFinished.
            DownloadState.Finished -> viewModel.viewModelScope.launchMain { viewModel.onDownloadFinished() }
        }
    }
}
