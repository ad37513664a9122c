/*
 * Builds the list of downloaded sound files on an IO coroutine and publishes it, a total-size text
 * and an is-not-empty flag through LiveData. Loading starts in init and runs again after each
 * single-item delete. Deleting removes every file of an item and shows one toast on the main
 * thread if any file still exists afterwards.
 */
package app.storage

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callbacks.AppBroadcastReceiver
import app.prefs.SoundRegistry
import app.ui.getLocalSoundPath
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import studios.slumber.common.extensions.deleteFile
import studios.slumber.common.extensions.fileExists
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.extensions.launchMain
import studios.slumber.common.extensions.sizeInBytes
import studios.slumber.common.model.UIErrorMessage

class ManageStorageViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Reading .value creates each LiveData on first use; values are set with postValue because
     * they come from a background coroutine.
     */
    val storageItems = lazy { MutableLiveData<List<StorageItem>>() }
    val totalSizeText = lazy { MutableLiveData<String>() }
    val hasItems = lazy { MutableLiveData<Boolean>() }
    val downloadReceiver = AppBroadcastReceiver(this, 4)

    init {
        loadItems()
    }

    fun loadItems() {
        viewModelScope.launchIO {
            val sizeList = app
            val ref = storageItems.value
            val localizedTitleSet = mutableSetOf<String>()
            // Keeps only the first sound for each title, since add returns false for a title
            // already seen.
            val uniqueSounds = SoundRegistry.sounds.filter { localizedTitleSet.add(it.title) }
            // Only downloaded sounds that the player does not currently hold are listed
            val validSounds = uniqueSounds.filter {
                val existsLocally = it.getLocalSoundPath(sizeList).fileExists()
                // Without a player instance or sound map no sound is held, so every file is listed.
                existsLocally && DeepSleepSoundsPlayer.instance?.sounds?.containsKey(it.title) != true
            }

            var totalSizeBytes = 0L
            // Each item holds one path, and the total size is accumulated while mapping. The sort
            // key is the item's title field, which holds the sound's localized title.
            var sortedMap = validSounds.map {
                val path = it.getLocalSoundPath(sizeList)
                val sizeBytes = path.sizeInBytes()
                totalSizeBytes += sizeBytes
                StorageItem(it.title, it.localizedTitle, sizeBytes, listOf(path))
            }.sortedBy { it.title }
            hasItems.value.postValue(sortedMap.isNotEmpty())
            ref.postValue(sortedMap)

            // Decimal units: 2,500,000,000 bytes is 2500 MB, which is above 1000, so the text is
            // "2.50 GB"; 750,000,000 bytes shows "750.00 MB".
            val totalSizeMB = totalSizeBytes.toFloat() / 1_000_000f
            totalSizeText.value.postValue(
                when (totalSizeMB > 1000f) {
                    true -> "%.2f GB".format(totalSizeMB / 1000f)
                    else -> "%.2f MB".format(totalSizeMB)
                }
            )
        }
    }

    fun confirmDelete(item: StorageItem) {
        viewModelScope.launchIO {
            deleteFiles(this@ManageStorageViewModel, listOf(item))
            // Reloading after the delete makes the list, the total and the flag reflect the files
            // that remain.
            loadItems()
        }
    }

    companion object {
        fun deleteFiles(vm: ManageStorageViewModel, items: List<StorageItem>) {
            var hasFailed = false
            items.forEach { item ->
                item.files.forEach { file ->
                    file.deleteFile()
                    // A file that still exists after deletion counts as a failure, and one toast
                    // covers all failures.
                    if (file.fileExists()) {
                        hasFailed = true
                    }
                }
            }
            if (hasFailed) {
                vm.viewModelScope.launchMain {
                    UIErrorMessage.Toast(vm.app.getString(R.string.DELETE_FAIL), 1).display(vm.app)
                }
            }
        }
    }
}
