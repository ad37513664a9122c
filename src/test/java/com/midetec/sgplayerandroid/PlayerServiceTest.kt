/*
 * Drives the playback service directly: adding sounds, play, pause and stop, the media
 * notification, media keys, headphone unplugging, audio focus, the end of the service, and locked
 * sounds. startedPlayer goes through two launches so that MainActivity binds the service. Every
 * check then reads the real effect from BASS channel state and volume. Most steps end with
 * waitFades, because the player's changes land asynchronously.
 */
package com.midetec.sgplayerandroid

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.isPremiumLocked
import studios.slumber.common.CommonGlobal
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import app.prefs.SoundRegistry
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.un4seen.bass.BASS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {

    /**
     * BASS returns the volume through an out-parameter, so a FloatValue is filled and then read.
     */
    private fun volume(stream: Int) = BASS.FloatValue().also { BASS.BASS_ChannelGetAttribute(stream, BASS.BASS_ATTRIB_VOL, it) }.value

    /** Waits for the stand-in's asynchronous slides and syncs, letting the main looper run meanwhile. */
    private fun waitFades() = AppStart.settle(14)

    private fun startedPlayer(): DeepSleepSoundsPlayer {
        AppStart.prepare()
        AppStart.launch() // onboarding
        AppStart.launch() // the tabs, which bind the player
        // A missing instance fails with a clear message instead of a NullPointerException later
        // on.
        return DeepSleepSoundsPlayer.instance ?: throw AssertionError("MainActivity did not bind the player")
    }

    /**
     * KeyEvent takes the action first and the key code second. The intent goes straight to the
     * session callback, as a button press from the system would.
     */
    private fun mediaKey(player: DeepSleepSoundsPlayer, code: Int, action: Int) =
        player.mediaSessionCallback.onMediaButtonEvent(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, code)))

    @Test
    fun twoSoundsPlayPauseResumeToggleNoisyAndStop() {
        val player = startedPlayer()
        player.removeAllSounds() // the sound restored on connect
        val fan = SoundRegistry.findSoundByTitle("FAN")!!.apply { setVolume(1f, false) }
        val rain = SoundRegistry.findSoundByTitle("RAIN")!!.apply { setVolume(0.5f, false) }
        // addSound returns true when it takes the sound in. FAN at 1 and RAIN at 0.5 are checked
        // on their streams after play.
        assertTrue(player.addSound(fan, true))
        assertTrue(player.addSound(rain, true))
        player.play()
        waitFades()
        // The handles are captured now, because stop later sets soundStream to 0; the STOPPED
        // check uses these old handles.
        val streams = listOf(fan.soundStream, rain.soundStream)
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(it)) }
        assertEquals(1f, volume(fan.soundStream), 0.001f)
        assertEquals(0.5f, volume(rain.soundStream), 0.001f)
        assertTrue(player.isAudioPlaying)

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The media notification is looked up under the id 0x65.
        val shown = shadowOf(manager).getNotification(0x65)
        assertNotNull("the media notification is posted", shown)
        // It carries exactly one action, the play/pause toggle.
        assertEquals(1, shown.actions.size)
        // The toggle's word fits its icon (a late artwork load may still show the paused state).
        val toggle = shown.actions.single()
        assertEquals(if (toggle.getIcon().resId == R.drawable.ic_pause) "Pause" else "Play", toggle.title.toString())

        player.pause()
        waitFades()
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(it)) }
        assertFalse(player.isAudioPlaying)

        player.play()
        waitFades()
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(it)) }
        // Resuming brings RAIN back to its own 0.5, not to full volume.
        assertEquals(0.5f, volume(rain.soundStream), 0.001f)

        // The headset key toggles on key-up only.
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.ACTION_DOWN)
        waitFades()
        assertTrue(player.isAudioPlaying)
        // Key-up of PLAY while playing pauses, and key-up of PAUSE while paused plays. The key
        // code is therefore not followed, and each key-up toggles.
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.ACTION_UP)
        waitFades()
        assertFalse(player.isAudioPlaying)
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.ACTION_UP)
        waitFades()
        assertTrue(player.isAudioPlaying)
        // A headset's single play/pause key toggles too.
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP)
        waitFades()
        assertFalse(player.isAudioPlaying)
        mediaKey(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP)
        waitFades()
        assertTrue(player.isAudioPlaying)

        // Unplugged headphones pause at once.
        player.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(player.packageName))
        AppStart.settle(2)
        // The broadcast is made explicit to the app's package, and the streams have paused after a
        // short settle, without a full fade wait.
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(it)) }

        // A transient loss of audio focus (a call) pauses; focus back resumes.
        player.play()
        waitFades()
        // The focus listener is taken from the last focus request the player made, so the test can
        // play the system's part.
        val focus = shadowOf(player.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        waitFades()
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(it)) }
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        waitFades()
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(it)) }

        player.stop()
        waitFades()
        // After stop, each old handle reports STOPPED and both sounds hold 0 as their stream.
        streams.forEach { assertEquals(BASS.BASS_ACTIVE_STOPPED, BASS.BASS_ChannelIsActive(it)) }
        assertEquals(0, fan.soundStream)
        assertEquals(0, rain.soundStream)

        // The service's end (its last client gone) stops what plays and lets go of the player.
        player.play()
        waitFades()
        // Playing after stop opens a new stream, and its handle is kept to check after the player
        // is gone.
        val playing = fan.soundStream
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(playing))
        // onDestroy is called directly, as the system would once the last client unbinds;
        // afterwards the static instance is null.
        player.onDestroy()
        waitFades()
        assertEquals(BASS.BASS_ACTIVE_STOPPED, BASS.BASS_ChannelIsActive(playing))
        assertNull(DeepSleepSoundsPlayer.instance)
    }

    @Test
    fun lockedSoundsAreRefusedUntilFullAccess() {
        val player = startedPlayer()
        player.removeAllSounds()
        // Takes the first sound the registry marks as premium-locked. addSound refuses it, and the
        // player's map stays without it.
        val locked = SoundRegistry.sounds.first { it.isPremiumLocked() }
        assertFalse(player.addSound(locked, true))
        assertFalse(player.sounds.containsKey(locked.title))

        // A locked sound already in the player (e.g. restored) blocks play and asks to unlock it.
        val asked = mutableListOf<String?>()
        // The player asks for an unlock with a local broadcast whose soundTitle extra names the
        // sound.
        LocalBroadcastManager.getInstance(player).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { asked += intent.getStringExtra("soundTitle") }
        }, IntentFilter("kAttemptToPlayLockedSounds"))
        // Put into the map directly, which skips the check in addSound, as a restored sound would.
        player.sounds[locked.title] = locked
        player.play()
        waitFades()
        // Exactly one request arrives, naming this sound, and nothing plays.
        assertEquals(listOf(locked.title), asked)
        assertFalse(player.isAudioPlaying)
        player.removeAllSounds()

        // Full access is global. The finally stops the player and turns access off again, so later
        // tests start locked.
        CommonGlobal.hasFullAccess = true
        try {
            // (not bundled, so it plays once downloaded)
            assertTrue(player.addSound(locked, false))
            assertTrue(player.sounds.containsKey(locked.title))
        } finally {
            player.stop()
            CommonGlobal.hasFullAccess = false
        }
    }
}
