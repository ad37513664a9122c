package app.media

import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.prefs.SoundRegistry
import app.upgrade.UpgradeDialog
import com.midetec.sgplayerandroid.ItemType
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.LocalSoundServer
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.downloader.DownloadWorker
import com.renrivel.whitenoise.downloader.progressOf
import com.renrivel.whitenoise.downloader.waitUntil
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.home.tapSound
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SoundCatalogTest {

    @Test
    fun catalogUpdateAddsTheServersSoundItsMissingFileFailsAfterTheRetriesAndTheNextTapIsWhatPlays() {
        val app = RuntimeEnvironment.getApplication()
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        val activity = AppStart.launch().get()
        val fragment = activity.getCurrentFragment() as SoundsFragment
        assertNull(SoundRegistry.findSoundByTitle("BROWN_NOISE"))

        // A newer catalog on the server (stubs/server/update) lists BROWN_NOISE, whose file the server lacks.
        SoundCatalog.localSharedPreferences.edit().putString("apiBaseUrlKey", LocalSoundServer.baseUrl + "update/api/v1/").commit()
        SoundCatalog.update()
        waitUntil(10) { SoundRegistry.findSoundByTitle("BROWN_NOISE") != null }
        val sound = SoundRegistry.findSoundByTitle("BROWN_NOISE")!!
        assertEquals("MECHANICAL", sound.category?.title)
        assertEquals(ItemType.DOWNLOADED, sound.itemType)
        assertEquals(2, SoundCatalog.localSharedPreferences.getInt("currentSoundsVersionKey", 0))

        // Tapped without full access (through the ad flow, none loaded), its download retries (about 17 s of the
        // code's growing waits), then fails once: -1 and one toast.
        val progress = progressOf("BROWN_NOISE")
        waitUntil(10) { fragment.soundsAdapter!!.items.values.any { it.title == "BROWN_NOISE" } } // the list reloads on kSoundsListUpdated
        tapSound(fragment, "BROWN_NOISE")
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker::class.java.name).get().single() }
        waitUntil(60) { work().state.isFinished }
        ShadowLooper.idleMainLooper()
        assertEquals(WorkInfo.State.FAILED, work().state)
        assertEquals(listOf(0, -1), progress)
        assertEquals(app.getString(R.string.DOWNLOAD_FAILED_TITLE), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertFalse(File(app.filesDir, "sounds/BROWN_NOISE.mp3").exists())

        // The ad flow's end answers the sound tapped next: a premium one the paywall, a free bundled one plays.
        tapSound(fragment, "THUNDERSTORM")
        val paywall = activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) as UpgradeDialog
        paywall.dismiss()
        tapSound(fragment, "RAIN")
        val player = DeepSleepSoundsPlayer.instance!!
        assertEquals(setOf("RAIN"), player.sounds.keys)
        assertTrue(player.isAudioPlaying)
        // The now-playing bar pauses, and its next play (through the ad flow) resumes it.
        activity.bindingControls.playPauseButton.performClick()
        AppStart.settle()
        assertFalse(player.isAudioPlaying)
        activity.bindingControls.playPauseButton.performClick()
        AppStart.settle()
        assertEquals(setOf("RAIN"), player.sounds.keys)
        assertTrue(player.isAudioPlaying)
    }
}
