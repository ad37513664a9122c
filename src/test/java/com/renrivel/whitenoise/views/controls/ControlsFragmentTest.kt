package com.renrivel.whitenoise.views.controls

import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import app.prefs.AppPreferences
import app.prefs.SoundRegistry
import app.sleep.SleepTimer
import app.sleep.SleepTimerTask
import app.timer.FaderDialog
import app.timer2.TimerDialog
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import controls.ControlId
import com.un4seen.bass.BASS
import controls.ControlOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import studios.slumber.common.CommonGlobal
import studios.slumber.common.purchases.domain.AcquiredItem

@RunWith(RobolectricTestRunner::class)
class ControlsFragmentTest {

    /** The view-model factory singleton outlives a test's Application (one process per test here); drop it. */
    @Before
    fun freshViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private val prefs get() = AppPreferences().prefs

    /** A later launch with FAN playing, on the controls tab. */
    private fun controlsTab(): Pair<MainActivity, ControlsFragment> {
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        val activity = AppStart.launch().get()
        val player = DeepSleepSoundsPlayer.instance!!
        player.addSound(SoundRegistry.findSoundByTitle("FAN")!!, false)
        player.play()
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_controls
        AppStart.settle()
        assertTrue(player.isAudioPlaying)
        return activity to activity.getCurrentFragment() as ControlsFragment
    }

    private fun row(fragment: ControlsFragment, id: ControlId) =
        fragment.adapter.items.filterIsInstance<ControlOption>().single { it.id == id }

    private fun tapRow(fragment: ControlsFragment, id: ControlId) {
        val list = AppStart.laidOut(fragment.requireBinding.recyclerView)
        val holder = list.findViewHolderForAdapterPosition(fragment.adapter.items.indexOf(row(fragment, id)))
        holder!!.itemView.findViewById<View>(R.id.controlsCardView).performClick()
        AppStart.settle()
    }

    private inline fun <reified T> dialog(activity: MainActivity): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun drag(seekBar: SeekBar, progress: Int) {
        seekBar.progress = progress
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, progress, true)
        AppStart.settle()
    }

    @Test
    fun sleepTimerSetOnControlsTabShowsTimeLeftAndStopsPlayback() {
        val (activity, fragment) = controlsTab()
        assertEquals(listOf(ControlId.FADER, ControlId.TIMER, ControlId.AUTO_PLAY, ControlId.UPGRADE, ControlId.BACKGROUND_AUDIO),
            fragment.adapter.items.filterIsInstance<ControlOption>().map { it.id })

        tapRow(fragment, ControlId.TIMER)
        val timer = dialog<TimerDialog>(activity)
        drag(timer.requireBinding.durationSeekbar, 1)
        assertEquals(1, prefs.getInt("playDurationKey", 0))
        assertNotNull(DeepSleepSoundsPlayer.pendingTimer)
        timer.dismiss()

        // A played second later the timer row shows the time left next to the duration.
        Thread.sleep(1500)
        AppStart.settle()
        val status = row(fragment, ControlId.TIMER).status
        assertTrue(status, status.contains(" (") && status.endsWith(")"))

        // What the sleep timer runs when its minute is up: playback stops.
        SleepTimerTask(2).run()
        AppStart.settle()
        assertFalse(DeepSleepSoundsPlayer.instance!!.isAudioPlaying)
    }

    @Test
    fun faderContinuousAndSwitchesStoreWhatThePlayerReads() {
        val (activity, fragment) = controlsTab()
        val player = DeepSleepSoundsPlayer.instance!!

        // Fade-out minutes from the fader dialog are kept and shown on its row.
        tapRow(fragment, ControlId.FADER)
        val fader = dialog<FaderDialog>(activity)
        drag(fader.requireBinding.durationSeekbar, 5)
        fader.dismiss()
        AppStart.settle()
        assertEquals(5, prefs.getInt("fadeOutDurationKey", 0))
        assertTrue(row(fragment, ControlId.FADER).isActive)

        // Continuous turns a running sleep timer off.
        tapRow(fragment, ControlId.TIMER)
        val timer = dialog<TimerDialog>(activity)
        drag(timer.requireBinding.durationSeekbar, 30)
        assertNotNull(DeepSleepSoundsPlayer.pendingTimer)
        timer.requireBinding.continuousSwitch.performClick()
        AppStart.settle()
        assertEquals(0, prefs.getInt("playDurationKey", -1))
        assertNull(DeepSleepSoundsPlayer.pendingTimer)
        timer.dismiss()
        AppStart.settle()
        assertEquals(activity.getString(R.string.DURATION_CONTINUOUS), row(fragment, ControlId.TIMER).status)

        // Background audio off and on again: the stored preference and the player's flag follow.
        tapRow(fragment, ControlId.BACKGROUND_AUDIO)
        assertTrue(prefs.getBoolean("backgroundAudioEnabledKey", false))
        assertTrue(player.backgroundAudioEnabled)
        tapRow(fragment, ControlId.BACKGROUND_AUDIO)
        assertFalse(prefs.getBoolean("backgroundAudioEnabledKey", true))
        assertFalse(player.backgroundAudioEnabled)

        tapRow(fragment, ControlId.AUTO_PLAY)
        assertTrue(prefs.getBoolean("playLastSoundOnLaunchKey", false))
        assertTrue(row(fragment, ControlId.AUTO_PLAY).isActive)
    }

    @Test
    fun withFullAccessTheTimerDialogStaysOpenAndItsEndFadesOutBeforeStopping() {
        val (activity, fragment) = controlsTab()
        val player = DeepSleepSoundsPlayer.instance!!
        tapRow(fragment, ControlId.FADER)
        dialog<FaderDialog>(activity).also { drag(it.requireBinding.durationSeekbar, 5); it.dismiss() }
        AppStart.settle()

        // Full access arriving while the timer dialog is open (its upgrade button) closes it.
        tapRow(fragment, ControlId.TIMER)
        activity.purchaseViewModel.updateAcquiredItem(AcquiredItem.FullAccess, true) // the test's own grant
        AppStart.settle()
        try {
            assertTrue(CommonGlobal.hasFullAccess)
            assertTrue(activity.supportFragmentManager.fragments.none { it is TimerDialog })
            // With access already held it opens and stays open; 1 h 30 min is stored and shown on the row.
            tapRow(fragment, ControlId.TIMER)
            dialog<TimerDialog>(activity).also { drag(it.requireBinding.durationSeekbar, 90); assertTrue(it.isAdded); it.dismiss() }
            AppStart.settle()
            assertEquals(90, prefs.getInt("playDurationKey", 0))
            assertEquals(5 * 60 * 1000, DeepSleepSoundsPlayer.fadeOutDuration)
            assertTrue(row(fragment, ControlId.TIMER).status.startsWith("1 hour 30 minutes"))
            // The end task, its five-minute fade shortened to 0.3 s (the stand-in slides in wall time).
            DeepSleepSoundsPlayer.pendingTimer!!.cancel()
            DeepSleepSoundsPlayer.fadeOutDuration = 300
            val stream = player.sounds["FAN"]!!.soundStream
            SleepTimerTask(2).run()
            assertTrue("fading, not cut", player.isSlowFadeOutRunning)
            assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(stream))
            // The stop follows the slide's end on the stand-in's own thread: wait for it (a few short rounds).
            AppStart.settleUntil { !player.isSlowFadeOutRunning && BASS.BASS_ChannelIsActive(stream) == BASS.BASS_ACTIVE_STOPPED }
            assertFalse(player.isSlowFadeOutRunning)
            assertEquals(BASS.BASS_ACTIVE_STOPPED, BASS.BASS_ChannelIsActive(stream))
            assertFalse(player.isAudioPlaying)
        } finally {
            SleepTimer.cancelSleepTimer()
            activity.purchaseViewModel.updateAcquiredItem(AcquiredItem.FullAccess, false)
            AppStart.settle()
        }
    }
}
