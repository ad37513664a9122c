/*
 * Describes one listed sound: its identifier, shown title, size in bytes and file paths.
 */
package app.storage

data class StorageItem(
    val id: String,
    val title: String,
    val size: Long,
    val files: List<String>
)
