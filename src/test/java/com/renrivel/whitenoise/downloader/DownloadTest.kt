/*
 * Checks a sound download end to end: tapping a sound not yet on the device fetches it from the
 * local sound server, broadcasts progress, saves the file under the app's files directory and
 * plays it. progressOf records the progress broadcasts for one title, waitUntil polls a condition
 * while running the main looper, and the test compares the saved bytes with the server's copy.
 */
package com.renrivel.whitenoise.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.midetec.sgplayerandroid.ItemType
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.home.tapSound
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The progress values broadcast for [title] (kUpdateDownloadProgress), in order. */
internal fun progressOf(title: String) = mutableListOf<Int>().also { values ->
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only broadcasts for the chosen title are kept; a broadcast without a progress extra
            // is recorded as -2.
            if (intent.getStringExtra("soundTitle") == title) values += intent.getIntExtra("progress", -2)
        }
    }, IntentFilter("kUpdateDownloadProgress"))
}

internal fun waitUntil(seconds: Int, done: () -> Boolean) {
    // Runs seconds × 10 rounds of 100 ms, so 20 gives 200 rounds; on timeout it returns without
    // failing and leaves the assertions after it to fail.
    repeat(seconds * 10) {
        if (done()) return
        ShadowLooper.idleMainLooper()
        Thread.sleep(100)
    }
}

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tappingASoundToDownloadShowsProgressSavesTheServersFileAndPlaysIt() {
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        val fragment = AppStart.launch().get().getCurrentFragment() as SoundsFragment
        // The receiver is registered before the tap, so the first value, 0, is caught.
        val progress = progressOf("OCEAN_WAVES")

        tapSound(fragment, "OCEAN_WAVES")
        val player = DeepSleepSoundsPlayer.instance!!
        waitUntil(20) { player.sounds.containsKey("OCEAN_WAVES") }

        assertEquals(0, progress.first())
        assertEquals(100, progress.last())
        // Progress never goes backwards: the list equals its sorted copy.
        assertEquals(progress.sorted(), progress)
        // The CATEGORY row is excluded, so only the sound's own row is checked.
        val row = fragment.soundsAdapter!!.items.values.first { it.title == "OCEAN_WAVES" && it.itemType != ItemType.CATEGORY }
        assertEquals(100, row.downloadProgress)
        assertArrayEquals(File("stubs/server/resources/sounds/OCEAN_WAVES.mp3").readBytes(),
            File(app.filesDir, "sounds/OCEAN_WAVES.mp3").readBytes())
        assertTrue(player.isAudioPlaying)
    }
}
