package app.prefs

import app.media.SoundCatalog
import studios.slumber.common.Logger
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches one catalog list ("CATEGORIES" or "SOUNDS") off the main thread. A list that arrives is
 * stored where loadAllMetadata looks first, parsed into SoundRegistry and marked updated; a
 * failure is logged and the bundled or stored list stays.
 */
class SoundsSyncTask {
    fun execute(kind: String, url: String) {
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                val json = try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) return@execute
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
                if (kind == "CATEGORIES") {
                    File(SoundCatalog.categoriesFilePath).writeText(json)
                    SoundCatalog.parseCategories(json)
                    SoundCatalog.categoriesUpdated = true
                } else {
                    File(SoundCatalog.soundsFilePath).writeText(json)
                    SoundCatalog.parseSounds(json)
                    SoundCatalog.soundsUpdated = true
                }
                SoundCatalog.broadcastSoundsUpdated(false)
            } catch (e: Exception) {
                Logger.logError(e, null)
            }
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "SoundsSyncTask").apply { isDaemon = true }
        }
    }
}
