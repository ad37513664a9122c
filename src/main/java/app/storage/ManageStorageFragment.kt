/*
 * Shows downloaded sounds in a dialog, with the list drawn by StorageAdapter. Clicks and
 * view-model updates are routed to StorageEventHandler instances, and each handler's kind number
 * picks its action. The view model's download receiver is registered for "kDownloadCompleted" when
 * the view is created and unregistered when it is destroyed, so it is active only while the view
 * exists. Each LiveData is observed through distinctUntilChanged, so an equal value posted again
 * does not trigger the handler.
 */
package app.storage

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ClickHandler
import app.dialog.BaseConfigDialogFragment
import app.ui.CodeFailure
import app.ui.CodeResult
import app.ui.DialogConfig
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.DialogManageStorageBinding
import onboarding.FunctionObserver
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.extensions.setOnSingleClickListener

class ManageStorageFragment : BaseConfigDialogFragment<DialogManageStorageBinding>(ManageStorageBindingInflater.INFLATER, DialogConfig(R.id.contentCardView, CodeResult(-1), CodeFailure(-2))) {
    val viewModel: ManageStorageViewModel by viewModels()
    /**
     * Lazy, so one adapter is kept per fragment instance and reused if the view is recreated. Kind
     * 4 falls to the handler's single-item branch, so a row's delete tap deletes that item.
     */
    val adapter by lazy { StorageAdapter(StorageEventHandler(this, 4)) }

    override fun onDestroyView() {
        val h = viewModel
        broadcastManager()?.unregisterReceiver(h.downloadReceiver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val h = viewModel
        broadcastManager()?.registerReceiver(h.downloadReceiver, IntentFilter("kDownloadCompleted"))

        with (requireBinding) {
            sortedSoundsRecyclerView.adapter = this@ManageStorageFragment.adapter
            // Kind 0 opens the delete-all confirmation dialog.
            textViewDeleteAll.setOnSingleClickListener { StorageEventHandler(this@ManageStorageFragment, 0)(it) }
            imageButtonExit.setOnClickListener(ClickHandler(this@ManageStorageFragment, 3))

            // If the divider drawable is missing, the list is shown without dividers; the adapter
            // and click listeners above are already set.
            val divider = requireContext().getDrawable(R.drawable.line_divider) ?: return@with
            sortedSoundsRecyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                setDrawable(divider)
            })
        }

        // Kinds 1, 2 and 3 update the list, the size text and the delete-all visibility. Observing
        // with viewLifecycleOwner stops delivery when the view is destroyed.
        viewModel.storageItems.value.distinctUntilChanged().observe(viewLifecycleOwner, FunctionObserver(StorageEventHandler(this, 1), 6))
        viewModel.totalSizeText.value.distinctUntilChanged().observe(viewLifecycleOwner, FunctionObserver(StorageEventHandler(this, 2), 6))
        viewModel.hasItems.value.distinctUntilChanged().observe(viewLifecycleOwner, FunctionObserver(StorageEventHandler(this, 3), 6))
    }
}
