package app

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.AppStartupTaskLambda
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import studios.slumber.common.extensions.launchDefault
import studios.slumber.common.tools.UserIdentifier

/**
 * The app-wide start-up, built by DeepSleepSoundsApplication: once the user id is known, it runs
 * the start-up task (AppStartupTaskLambda kind 6: purchases set-up, install date, user properties).
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    val context: Context get() = getApplication()
    val userDefaults: AppPreferences by lazy { AppPreferences(context) }

    /** Set by the start-up task when it is done. */
    @Volatile
    var initialized = false

    fun start() {
        UserIdentifier.getOrCreate(context, userDefaults.appUserId) { userId ->
            viewModelScope.launchDefault { AppStartupTaskLambda(this@AppViewModel, userId, 6).invoke(this) }
        }
    }
}
