/*
 * Keeps a persistent queue of artwork file paths in a private preferences file, so deletions can
 * be retried later. addFile appends a path to the stored set, and clearPendingFiles tries to
 * delete each queued path and stores back only the ones still left. Both methods write with
 * commit, so the change is saved before they return.
 */
package studios.slumber.common.view

import android.content.Context

import androidx.core.content.edit

import studios.slumber.common.extensions.deleteFile

// Remembers artwork files to delete and retries deleting them later
class ArtworkCleaner (private val context: Context) {
    private val sharedPref =  context.getSharedPreferences(
        context.packageName+".artwork", Context.MODE_PRIVATE)

    fun addFile(filePath: String) {
        // Any exception while reading or writing is swallowed, so in that case the path is simply
        // not queued.
        runCatching {
            // The set returned by getStringSet must not be modified, so it is copied into a new
            // mutable set before adding.
            val currentSet = sharedPref.getStringSet("artwork_files_to_delete",  emptySet())
                .orEmpty().toMutableSet()
            currentSet.add(filePath)
            sharedPref.edit(commit = true) {
                putStringSet("artwork_files_to_delete",  currentSet)
            }
        }
    }

    fun clearPendingFiles() {
        val currentSet = sharedPref.getStringSet("artwork_files_to_delete",  emptySet())
            .orEmpty().toMutableSet()
        // An empty queue skips the write entirely.
        if (currentSet.isNotEmpty()) {
            // Files that could not be deleted stay queued
            val remainingFiles = currentSet.mapNotNull { filePath ->
                if (!filePath.deleteFile()) {
                    filePath
                } else {
                    null
                }
            }.toSet()
            sharedPref.edit(commit = true) {
                putStringSet("artwork_files_to_delete", remainingFiles)
            }
        }
    }
}
