/*
 * Works out which notification permission prompt, if any, an activity should show.
 * checkForRequiredPermissions must run first: it reads the system-wide notification switch, the
 * importance of the given channel and the POST_NOTIFICATIONS rationale flag, then stores at most
 * one PermissionRequestType in permissionRequestTypes. The need* methods only read that stored
 * list, so they return false until a check with a non-null activity has run, and they reflect the
 * latest check until the next one.
 */
package studios.slumber.common.permission

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Build.VERSION_CODES.TIRAMISU
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

open class NotificationsPermissionValidator(open val context: Context) {

    val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    var permissionRequestTypes: List<PermissionRequestType> = emptyList()

    /**
     * With a null activity nothing is computed and the previously stored list stays as it was.
     */
    open fun checkForRequiredPermissions(activity: Activity?, channelId: String?) {

        activity?.also {

            val areNotificationsEnables = if (SDK_INT >= O) {
                notificationManager.areNotificationsEnabled()
            } else NotificationManagerCompat.from(context).areNotificationsEnabled()

            val type = if (areNotificationsEnables) {

                // Notifications can be on overall while this channel is set to importance none,
                // which still blocks them and can only be undone in system settings; channel
                // lookup needs API 26, and a null channelId or an unknown channel leads to no
                // request.
                if(SDK_INT >= O && channelId != null && notificationManager.getNotificationChannel(channelId)?.importance == NotificationManager.IMPORTANCE_NONE) {
                    PermissionRequestType.EXTERNAL_NOTIFICATIONS_CONFIG
                } else null

            } else {

                // Below API 33 there is no runtime notification permission to ask for, so the
                // system settings screen is the only route.
                if(SDK_INT >= TIRAMISU) {
                    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        it,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                    if(shouldShowRationale) {
                        // It was denied before
                        PermissionRequestType.EXTERNAL_NOTIFICATIONS_CONFIG
                    } else PermissionRequestType.IN_APP_NOTIFICATIONS
                } else PermissionRequestType.EXTERNAL_NOTIFICATIONS_CONFIG
            }

            // listOfNotNull turns a null decision into an empty list, which clears any request
            // from an earlier check.
            permissionRequestTypes = listOfNotNull(type)
        }
    }

    fun needAnyNotificationPermission() = needInAppNotificationPermission() || needExternalNotificationPermission()

    fun needExternalNotificationPermission(): Boolean {

        val types = permissionRequestTypes

        if(types.isNotEmpty()) {

            for (type in types) {

                if (type == PermissionRequestType.EXTERNAL_NOTIFICATIONS_CONFIG)
                    return true
            }
        }

        return false
    }

    fun needInAppNotificationPermission(): Boolean {

        val types = permissionRequestTypes

        if(types.isNotEmpty()) {

            for (type in types) {

                if (type == PermissionRequestType.IN_APP_NOTIFICATIONS)
                    return true
            }
        }

        return false
    }
}
