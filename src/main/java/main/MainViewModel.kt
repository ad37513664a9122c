/*
 * Keeps MainActivity's state across configuration changes. Preferences and the snackbar
 * coordinator are built lazily from the application context. LiveData and a StateFlow carry values
 * to observers, while plain flags record start-up progress. The snackbar's visibility comes from
 * the coordinator's shouldDisplaySnackbar flow, which verifyVisibility refreshes for a given
 * activity.
 */
package main

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import studios.slumber.common.tools.PlayerNotificationsSnackbarVisibilityCoordinator

/** MainActivity's state: start-up flags, prompt checks and the notification-permission snackbar. */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The application context, so the lazy members keep no activity reference.
     */
    val context: Context get() = getApplication()
    val preferences: AppPreferences by lazy { AppPreferences(context) }
    /**
     * Alias of preferences; both names return the same lazy instance.
     */
    val settings: AppPreferences get() = preferences

    /** Set once the start-up paywall check is over. */
    val contentReady = MutableLiveData<Boolean>()

    /**
     * Created on first use with the channel id, preference file name and counter key passed here.
     */
    val inAppNotificationViewVisibilityManager by lazy {
        PlayerNotificationsSnackbarVisibilityCoordinator(
            context, "deepSleepSoundsAudioServiceChannelId",
            "com.renrivel.whitenoise.preference_file_key", "playerNotificationsSnackbarCounterKey",
        )
    }

    /** Whether the permission snackbar shows (MainActivityCallback 7). */
    val soundsState: LiveData<Boolean> by lazy { inAppNotificationViewVisibilityManager.shouldDisplaySnackbar.asLiveData() }
    val drawerHeight = MutableStateFlow(0)
    /**
     * Alias: writes through either name reach the same flow.
     */
    val sharedHeight: MutableStateFlow<Int> get() = drawerHeight

    var startupFinished = false
    var consentFormShown = false
    var promptsSuppressed = false
    var openedSystemSettings = false
    var skipAutoPlayOnce = false
    var autoPlayHandled = false
    /**
     * Stays null until a width is recorded.
     */
    var lastWindowWidth: Int? = null

    /** After start-up the prompts (battery alert, nag paywall) are checked once (MainActivityCallback 4). */
    var pendingState: Boolean = true
    val pendingStateLive = MutableLiveData<Boolean>()
    /**
     * Read-only view of pendingStateLive, which must be used to set values.
     */
    val navigationEvent: LiveData<Boolean> get() = pendingStateLive

    val playMixFromMixMenu = MutableLiveData<Boolean>()

    /**
     * Assigns value directly, so it must be called on the main thread.
     */
    fun setPlayMixFromMixMenu(play: Boolean) {
        playMixFromMixMenu.value = play
    }

    fun startPlayerNotificationsSnackbarVisibilityCheck(activity: Activity) {
        inAppNotificationViewVisibilityManager.verifyVisibility(activity)
    }
}
