/*
 * Gives path strings and file Uris helpers that create parent folders, delete, check and measure
 * files, and probe assets. Most of them catch exceptions, log them through Logger and return a
 * default. String.fileExists and both sizeInBytes helpers have no catch of their own.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import studios.slumber.common.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

fun String.createDirectoryTree() {
    try {
        // The parent folders (the text before the last '/') are created. Without a '/', substring
        // throws and the error is only logged.
        val path = this.substring(0, this.lastIndexOf("/"))
        File(path).mkdirs()
    } catch (e: Exception) {
        Logger.logError(e, null)
    }
}

/**
 * Returns true only when the file existed and was deleted; a missing file, a failed delete or an
 * exception gives false.
 */
fun String.deleteFile(): Boolean {
    var delete = false
    try {
        val file = File(this)
        if (file.exists()) {
            delete = file.delete()
        }
    } catch (e: Exception) {
        Logger.logError(e, null)
    }

    return delete
}

fun String.fileExists(): Boolean {
    val file = File(this)
    return file.exists()
}

@Throws(IOException::class)
fun String.isAssetsResource(context: Context): Boolean {
    try {
        // The asset is opened only to prove it exists and is closed at once. Only
        // FileNotFoundException maps to false; other IOExceptions reach the caller.
        context.assets.open(this).close()
        return true
    } catch (e: FileNotFoundException) {
        // file does not exists
    }

    return false
}

/**
 * File.length gives 0 for a missing file.
 */
fun String.sizeInBytes() = File(this).length()

fun Uri.fileExists(): Boolean {
    return try {
        // toFile accepts only file-scheme Uris; any other scheme throws, which is logged and
        // answered with false.
        toFile().exists()
    } catch (e: Exception) {
        Logger.logError(e, null)
        false
    }
}

fun Uri.sizeInBytes() = toFile().length()

fun Uri.createDirectoryTree() = try {
    val path = this.pathSegments.toMutableList().apply {
        removeAt(this.lastIndex)
    }
    File(path.joinToString("/", prefix = "/")).mkdirs()
    Unit
} catch (e: Exception) {
    Logger.logError(e, null)
}

fun Uri.deleteFile() = try {
    toFile().also { file ->
        if (file.exists()) {
            // The result of delete is discarded, so callers cannot tell whether the file was
            // removed.
            file.delete()
        }
    }
    Unit
} catch (e: Exception) {
    Logger.logError(e, null)
}
