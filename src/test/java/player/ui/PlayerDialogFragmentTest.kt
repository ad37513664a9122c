/*
 * Drives the app under Robolectric to check the full player dialog. It launches to the home
 * screen, clicks the now-playing icon and finds the dialog in the fragment manager by its
 * class-name tag. Two clicks on play/pause must first flip the player service's isAudioPlaying and
 * then restore its starting value, so the test holds whether or not audio was playing at start.
 * The close button must then remove the dialog, and AppStart.settle() follows each click before
 * anything is checked.
 */
package player.ui

import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerDialogFragmentTest {

    private fun home(): MainActivity {
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        return AppStart.launch().get()
    }

    /**
     * Gives null when no fragment has that tag, which the last assertion uses to see that the
     * dialog closed.
     */
    private fun player(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag(PlayerDialogFragment::class.java.name) as PlayerDialogFragment?

    @Test
    fun barArtworkOpensFullPlayerWhosePlayPausePausesAndResumes() {
        val activity = home()
        val service = DeepSleepSoundsPlayer.instance!!

        activity.bindingControls.nowPlayingIcon.performClick()
        AppStart.settle()
        val dialog = player(activity)
        assertNotNull("full player shown", dialog)
        val binding = dialog!!.requireBinding

        val wasPlaying = service.isAudioPlaying
        binding.playPause.performClick()
        AppStart.settle()
        assertEquals(!wasPlaying, service.isAudioPlaying)
        binding.playPause.performClick()
        AppStart.settle()
        assertEquals(wasPlaying, service.isAudioPlaying)

        binding.closeImageView.performClick()
        AppStart.settle()
        assertEquals(null, player(activity))
    }
}
