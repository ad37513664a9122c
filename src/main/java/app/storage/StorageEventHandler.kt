/*
 * Implements every storage-screen callback as one function whose behavior is chosen by the
 * constructor's kind. The untyped argument is cast to the type that kind expects.
 */
package app.storage

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import com.renrivel.whitenoise.R
import onboarding.ItemDiffCallback
import work.showDialog

/**
 * Handles the storage screen's events; [kind] selects the action:
 * 0 = "delete all" click, 1 = new item list, 2 = total size text,
 * 3 = "delete all" visibility, otherwise = delete a single item.
 */
class StorageEventHandler(private val fragment: ManageStorageFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Only the yes button acts, through ConfirmCallback with kind 1; the no button has
                // no action.
                showDialog(
                    context = fragment.activity as AppCompatActivity,
                    title = fragment.getString(R.string.SG_DELETE_ALL),
                    message = fragment.getString(R.string.MANAGE_STORAGE_DELETE_ALL_ALERT),
                    positiveBtnText = fragment.getString(R.string.SG_YES),
                    negativeBtnText = fragment.getString(R.string.SG_NO),
                    positiveBtnAction = ConfirmCallback(fragment, 1),
                    negativeBtnAction = null,
                )
            }

            1 -> {
                val newItems = p1 as List<StorageItem>
                val adapter = fragment.adapter
                // The diff is computed against the old list before it is replaced. The list is
                // then swapped before dispatching, so the adapter reports the new counts while
                // rows are animated.
                val diff = DiffUtil.calculateDiff(ItemDiffCallback(adapter.items, newItems, 2))
                adapter.items = newItems
                diff.dispatchUpdatesTo(adapter)
                fragment.requireBinding.textViewNoDownloads.visibility =
                    if (newItems.isEmpty()) View.VISIBLE else View.GONE
            }

            2 -> {
                fragment.requireBinding.textViewDownloadedSize.text = p1 as String
            }

            3 -> {
                // Only an explicit false hides the button, and null leaves it visible. INVISIBLE
                // keeps its layout space.
                fragment.requireBinding.textViewDeleteAll.visibility =
                    if ((p1 as Boolean?) == false) View.INVISIBLE else View.VISIBLE
            }

            else -> {
                // Calls straight into the view model, which deletes the item's files and reloads
                // the list.
                val item = p1 as StorageItem
                fragment.viewModel.confirmDelete(item)
            }
        }
    }
}
