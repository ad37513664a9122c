package app.core3

import app.prefs.SoundRegistry
import com.renrivel.whitenoise.MainActivity
import content.isContentLocked
import navigation.ActivityNavigator

class SoundSelectionRunnable(
    val activity: MainActivity,
    val itemId: Long,
) : Runnable {
    /**
     * Pending purchase state is cleared before the id is resolved. The pending deep-link id is
     * cleared afterwards in every outcome.
     */
    override fun run() {
        activity.playbackViewModel.handledDeepLink = true
        activity.dismissUnexpectedFragments()
        val purchaseViewModel = activity.purchaseViewModel
        val openPlayerCallback = MainActivityTask(activity, 1)
        val contentIsLockedCallback = MainActivityCallback(activity, 9)
        val contentIsInvalidCallback = MainActivityTask(activity, 2)
        purchaseViewModel.pendingSound = null
        purchaseViewModel.isPending = false
        val sound = SoundRegistry.sounds.firstOrNull { it.itemId == itemId }
        when {
            // An id with no matching sound falls back to the sounds tab.
            sound == null -> contentIsInvalidCallback()
            isContentLocked(sound) -> contentIsLockedCallback(sound)
            else -> purchaseViewModel.resumePending(activity, sound, openPlayerCallback)
        }
        ActivityNavigator.application(activity).deepLinks.pendingItemId = null
    }
}
