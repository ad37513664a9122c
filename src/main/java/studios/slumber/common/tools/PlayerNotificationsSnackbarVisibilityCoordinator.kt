/*
 * Decides whether a notifications-permission snackbar should show, and exposes that decision as a
 * Boolean flow. verifyVisibility runs the permission check for the channel. It moves the shared
 * state to DISPLAY only while a counter kept in shared preferences is below 3 and some
 * notification permission is still needed. hide pins the state to FORCED_HIDDEN. Because
 * verifyVisibility acts only from HIDDEN, reaching either of those states stops further checks on
 * this instance.
 */
package studios.slumber.common.tools

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import studios.slumber.common.permission.NotificationsPermissionValidator

class PlayerNotificationsSnackbarVisibilityCoordinator(
    private val context: Context,
    private val channelId: String,
    preferencesFile: String,
    private val preferencesFieldKey: String,
){
    private val sharedPref = context.getSharedPreferences(preferencesFile, Context.MODE_PRIVATE)
    private val state : MutableStateFlow<SavedMix> by lazy {
        MutableStateFlow(SavedMix.HIDDEN)
    }

    val shouldDisplaySnackbar : Flow<Boolean> by lazy {
        flow {
            state.collect{ emit(it == SavedMix.DISPLAY) }
        }
    }

    val notificationsPermissionValidator : NotificationsPermissionValidator by lazy {
        NotificationsPermissionValidator(context)
    }

    /**
     * Reads the display counter, adds one and writes it back; commit writes synchronously, so the
     * next verifyVisibility, even on a new instance, sees the new count and stops after the third
     * display.
     */
    private fun increaseNumberOfTimes(){
        val editor = sharedPref.edit()

        editor.putInt(
            preferencesFieldKey,
            sharedPref.getInt(preferencesFieldKey, 0) + 1
        )

        editor.commit();
    }

    /**
     * Force hide Snackbar
     */
    fun hide(){
        state.update { SavedMix.FORCED_HIDDEN }
    }

    /**
     * Check if snackbar should be visible
     */
    fun verifyVisibility(activity: Activity){
        if(state.value != SavedMix.HIDDEN)
            return

        notificationsPermissionValidator.checkForRequiredPermissions(activity, channelId)

        if(sharedPref.getInt(preferencesFieldKey, 0) < 3 &&
            notificationsPermissionValidator.needAnyNotificationPermission()) {
            increaseNumberOfTimes()
            state.update { SavedMix.DISPLAY }
        }
        else{
            state.update { SavedMix.HIDDEN }
        }
    }
}
