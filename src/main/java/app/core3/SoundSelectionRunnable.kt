/*
 * Opens a sound by its itemId: it marks the deep link handled, dismisses stray fragments and
 * clears any parked sound. It then plays the matching sound and opens the player, shows locked
 * content for a premium-locked sound, or switches to the sounds tab when no sound matches.
 */
package app.core3

import app.prefs.SoundRegistry
import com.renrivel.whitenoise.MainActivity
import app.appComponent
import app.ui.isPremiumLocked

class SoundSelectionRunnable(
    val activity: MainActivity,
    val itemId: Long,
) : Runnable {
    override fun run() {
        activity.playbackViewModel.handledDeepLink = true
        activity.dismissUnexpectedFragments()
        val purchaseViewModel = activity.appStateViewModel
        val openPlayerCallback: () -> Unit = { MainActivityTask(activity, 1).invoke() }
        val contentIsLockedCallback = MainActivityCallback(activity, 9)
        val contentIsInvalidCallback = MainActivityTask(activity, 2)
        // Clearing the parked sound stops the ads-ready branch of MainActivityCallback from later
        // handling an older pending sound instead of this one.
        purchaseViewModel.pendingSound = null
        purchaseViewModel.pendingSoundLocked = false
        val sound = SoundRegistry.sounds.firstOrNull { it.itemId == itemId }
        when {
            sound == null -> contentIsInvalidCallback()
            sound.isPremiumLocked() -> contentIsLockedCallback(sound)
            else -> activity.sessionViewModel.startSound(activity, sound, openPlayerCallback)
        }
        // The router target is cleared in every one of the three outcomes.
        appComponent(activity).router.currentTarget = null
    }
}
