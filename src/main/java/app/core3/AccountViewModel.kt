package app.core3

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.player.PlayerViewModel
import app.ui.isPremiumLocked
import app.ui.isSoundAvailable
import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.CommonGlobal

/**
 * The activity-scoped state the tab screens share: the space kept free below their lists, the
 * sounds tab's search and the sound waiting to be played (after an ad or a download).
 */
class AccountViewModel(application: Application) : AndroidViewModel(application) {

    /** Height in px of the space below the lists' last row; the screens read it under several names. */
    val accountStatus = MutableLiveData<Int>()
    val accountState: LiveData<Int> get() = accountStatus
    val promoResult: LiveData<Int> get() = accountStatus
    val accountLiveData: LiveData<Int> get() = accountStatus
    val updatesLiveData: LiveData<Int> get() = accountStatus

    /** Set by each screen once its observers are attached. */
    var accountReady = false
    var refreshRequested = false
    var ready = false
    var promoShown = false
    var hasLoaded = false
    var previewRunning = false
    var openedExternalScreen = false

    var searchQuery: String? = null
    var isSearching = false

    var pendingSound: Sound? = null
    var pendingSoundLocked = false
    var pendingAction: Any? = null

    /**
     * A premium-locked sound runs [onLocked] (the paywall) instead of playing; any other sound is
     * started through the activity's PlayerViewModel.
     */
    fun playSound(activity: Activity?, sound: Sound, onLocked: (() -> Any)?) {
        if (sound.isPremiumLocked()) {
            onLocked?.invoke()
            return
        }
        val owner = activity as? ViewModelStoreOwner ?: return
        ViewModelProvider(owner)[PlayerViewModel::class.java].startSound(activity, sound, null)
        // A sound whose file is still to download stays pending: kDownloadCompleted (SoundsFragmentReceiver 0) plays it.
        if (!sound.isSoundAvailable()) pendingSound = sound
    }

    /** Inside the ad-free window a rewarded ad granted (the unlocked-sounds item): no interstitial before playing. */
    fun isSubscribed(): Boolean = CommonGlobal.validateAcquiredItem("sn_unlocked_sounds")

    /** Plays the sound kept pending (once); a locked one gets [onLocked]. */
    fun handlePendingSound(activity: Activity?, onLocked: (() -> Any)?) {
        val sound = pendingSound ?: return
        val locked = pendingSoundLocked
        pendingSound = null
        pendingSoundLocked = false
        playSound(activity, sound, if (locked) onLocked else null)
    }

    /** True while the upgrade dialog waits for the current offering. */
    val loadingOffering = MutableLiveData<Boolean>()

    /** Re-sends the current value so the saved-mixes list rebinds (after a mix is saved or removed). */
    fun refresh() {
        accountStatus.value = accountStatus.value ?: 0
    }

    /** True while the onboarding paywall waits for its offer. */
    val isLoading = MutableLiveData<Boolean>()

    /** The space below the settings list (the same value as accountStatus), read by SettingsFragment. */
    val configurationState: LiveData<Int> get() = accountStatus

    /** Set once the settings screen has attached its observers. */
    var settingsOpened = false

    /** The user line of the settings feedback mail: the stored app user id. */
    val appInfo = AppInfo()

    inner class AppInfo {
        fun summary(): String? = app.prefs.AppPreferences(getApplication<Application>()).appUserId
    }
}
