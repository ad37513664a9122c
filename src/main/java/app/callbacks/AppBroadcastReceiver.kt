package app.callbacks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.prefs.SoundListAdapter
import app.storage.ManageStorageViewModel
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import com.midetec.sgplayerandroid.ItemType
import studios.slumber.common.CommonGlobal

/**
 * type chooses how toolbar is cast and which branch runs. A mismatched pair throws
 * ClassCastException, and any type above 10 goes to the audio-route branch.
 */
class AppBroadcastReceiver: BroadcastReceiver {

    val toolbar: Any
    val type: Int

    constructor(toolbar: Any, type: Int) : super() {
        this.type = type
        this.toolbar = toolbar
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (type) {
            0 -> {
                val adapter = (toolbar as SoundSearchDialogFragment).adapter
                adapter?.refreshAccess()
            }
            1 -> {
                val fragment = toolbar as SavedMixesFragment
                fragment.binding?.recyclerView?.adapter?.notifyDataSetChanged()
                fragment.updateEmptyState()
            }
            2 -> {
                // Left out: library piece (no caller builds this kind).
            }
            3 -> {
                // Left out: library piece (no caller builds this kind).
            }
            4 -> {
                (toolbar as ManageStorageViewModel).loadItems()
            }
            5 -> {
                // Left out: library piece (no caller builds this kind).
            }
            6 -> {
                // Left out: library piece (no caller builds this kind).
            }
            7 -> {
                // Left out: library piece (no caller builds this kind).
            }
            8 -> {
                val usbSoundPlayer = toolbar as SoundListAdapter
                val mediaTitle = intent?.getStringExtra("soundTitle")

                if (mediaTitle != null) {
                    // A missing extra gives -1. Progress is only ever raised, so stale updates
                    // cannot move it backwards.
                    val progress = intent!!.getIntExtra("progress", -1)
                    val filtered = usbSoundPlayer.items.filterValues {
                        if (it.title == mediaTitle && it.itemType != ItemType.CATEGORY) {
                            true
                        } else {
                            false
                        }
                    }

                    if (!filtered.isEmpty()) {
                        // If several non-category sounds share the title, only the first in map
                        // order is updated.
                        val item = filtered.values.first()
                        if (progress > item.downloadProgress) {
                            item.downloadProgress = progress
                        }

                        // Example: an item at index 3, with blank filter text and no full access,
                        // is notified at row 5.
                        var position = usbSoundPlayer.items.values.indexOf(item)
                        // two extra leading rows are shown in this state
                        if (usbSoundPlayer.searchQuery.isNullOrBlank() && !CommonGlobal.hasFullAccess) {
                            position += 2
                        }
                        usbSoundPlayer.notifyItemRangeChanged(position, 1)
                    }
                }
            }
            9 -> {
                // Left out: library piece (no caller builds this kind).
            }
            10 -> {
                // Left out: library piece (no caller builds this kind).
            }
            else -> {
                // Left out: library piece (no caller builds this kind).
            }
        }
    }
}
