/*
 * Binds one sound row of a mix and handles its controls. Dragging the slider changes live volume
 * only while this mix is the one playing. Releasing the slider stores the level in the saved mix,
 * and the delete button removes the sound from the saved mix, broadcasts the change, then updates
 * the player. MixSoundAdapter sets sound and mixTitle on each bind, and the slider handlers return
 * early while either is null.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.prefs.SoundRegistry
import app.ui.binding.MixSoundItemBinding as SoundListItemBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager as c_2
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound
import java.util.LinkedHashSet

class MixSoundViewHolder(
    val adapter: MixSoundAdapter,
    private val fragmentContext: Context,
    val binding: SoundListItemBinding,
) : RecyclerView.ViewHolder(binding.root),
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {
    var sound: Sound? = null
    var mixTitle: String? = null
    val progressIndicator: CircularProgressIndicator = binding.circularProgressBar

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val seekbar = seekBar ?: return
        val sound = sound ?: return
        val mixTitle = mixTitle ?: return

        if (DeepSleepSoundsPlayer.mixName != mixTitle) return

        // The slider position as a fraction, e.g. 40 of a max of 100 gives 0.4.
        var progressPercentage = progress.toFloat() / seekbar.max

        // During a slow fade-out, the new level is scaled by the fraction of fade time left. The
        // fade is then restarted with the remaining time, which was read before removeFadeOut.
        // Example: 0.8 with 3000 of 10000 ms left gives 0.24.
        if (sound.slowFadeoutActive) {
            val p =
                sound.slowFadeOutDurationLeftMs.toFloat() / sound.slowFadeOutDurationMs.toFloat()
            val l = sound.slowFadeOutDurationLeftMs
            sound.removeFadeOut()
            progressPercentage *= p
            DeepSleepSoundsPlayer.instance?.updateSoundVolume(sound.title, progressPercentage, false)
            sound.slowFadeOut(l) {}
            return
        }
        DeepSleepSoundsPlayer.instance?.updateSoundVolume(sound.title, progressPercentage)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // do nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val seekbar = seekBar ?: return
        val sound = sound ?: return
        val mixTitle = mixTitle ?: return

        // Saved even when another mix is playing, unlike in onProgressChanged.
        val progress = seekbar.progress.toFloat() / seekbar.max
        SoundRegistry.localizedTitles[mixTitle]?.mixItems?.put(sound.title, progress)
        SoundRegistry.localizedTitles[mixTitle]?.let { savedMix ->
            AppPreferences().saveMix(savedMix)
        }
    }

    override fun onClick(v: View?) {
        // remove from mix
        val mixItems = SoundRegistry.localizedTitles[mixTitle]?.mixItems?.keys ?: LinkedHashSet()
        // With no items for this mix the loop never runs, so index stays -1 and the method
        // returns.
        var index = -1
        for (title in mixItems) {
            index++
            if (title == sound?.title) break
        }
        if (index < 0 || index >= mixItems.size) return

        SoundRegistry.localizedTitles[mixTitle]?.let { savedMix ->
            savedMix.mixItems.remove(sound?.title)
            AppPreferences().saveMix(savedMix)
        }

        // notify change
        val intent = Intent("kMixListUpdated")
        // The local broadcast identifies the changed mix by its title.
        intent.putExtra("MIX_LIST_UPDATE_MIX_TITLE_KEY", mixTitle)

        c_2.getInstance(PathDataUtils.getAppContext()).sendBroadcast(intent)

        // check if currently playing
        if (DeepSleepSoundsPlayer.mixName != mixTitle || sound == null) return
        // Read before removeSound, so the check below sees a count that still includes this sound.
        val soundsCount = DeepSleepSoundsPlayer.instance?.sounds?.size
        DeepSleepSoundsPlayer.instance?.removeSound(sound!!.title)

        // the removed sound was the last one of the playing mix
        if (soundsCount != null && soundsCount == 1) {
            // With mixName cleared, later slider moves in this mix no longer reach the player.
            DeepSleepSoundsPlayer.mixName = null

            // reset playback
            val pauseIntent = Intent("kAudioControllerPause")
            c_2.getInstance(fragmentContext).sendBroadcast(pauseIntent)
        }
    }
}
