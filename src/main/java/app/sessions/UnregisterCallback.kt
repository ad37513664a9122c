package app.sessions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import app.core3.AccountViewModel
import app.prefs.AppPreferences
import app.prefs.SoundRegistry
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer

/**
 * The confirm action of the delete-mix alert (kind 1): the mix leaves the registry and the stored
 * set, the mixes list is refreshed and the mix screen is left. A mix that is playing stops being
 * the current mix.
 */
class UnregisterCallback(private val kind: Int, private val mixTitle: String, private val host: AppCompatActivity) : () -> Unit {
    override fun invoke() {
        if (kind != 1) return
        SoundRegistry.savedMixes.remove(mixTitle)
        AppPreferences(host).removeMix(mixTitle)
        if (DeepSleepSoundsPlayer.mixName == mixTitle) {
            DeepSleepSoundsPlayer.mixName = null
        }
        ViewModelProvider(host)[AccountViewModel::class.java].refresh()
        host.findNavController(R.id.navHostFragment).popBackStack()
    }
}
