/*
 * Holds the previewed sound and its preview config as LiveData for PreviewFragment. As the
 * PreviewMediaListener, it passes every executed media action on to the shared sound player.
 */
package app.preview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.media.MediaAction
import studios.slumber.common.media.PreviewMediaListener
import studios.slumber.common.media.PreviewConfig

class PreviewPlaybackViewModel(val app: Application) : AndroidViewModel(app), PreviewMediaListener {

    val sounds by lazy { MutableLiveData<Sound>() }
    val selectedSound by lazy { MutableLiveData<PreviewConfig>() }

    override fun onActionExecuted(action: MediaAction) {
        // When no player instance exists, the action is silently dropped.
        DeepSleepSoundsPlayer.instance?.handlePreviewAction(action)
    }

}
