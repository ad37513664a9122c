/*
 * Builds and sends a user feedback email. userFeedbackIntent wraps the text from
 * createUserFeedbackIntentBody in a mail-only intent, and sendUserFeedback starts that intent and
 * logs whether it worked. The body ends with a diagnostic footer: app version, device, SDK level,
 * purchased items in short form, the battery-optimization flag and the user id.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.bugsnag.android.Severity
import com.renrivel.whitenoise.R
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.purchases.domain.AcquiredItem

internal fun Context.createUserFeedbackIntentBody(
    userId: String?,
    versionName: String,
    versionCode: Int,
): String {
    // The localized template comes first and the diagnostics follow below the dashed separator, so
    // the user types above the footer.
    val body = getString(R.string.FEEDBACK_EMAIL_BODY)
    val manufacturer = Build.MANUFACTURER
    val deviceName = Build.MODEL
    val osVersion = Build.VERSION.SDK_INT
    val acquiredItems = CommonGlobal.acquiredItems.toFeedbackFormat(this)
    val isWhitelistedFromBatteryOptimization = isAppIgnoringBatteryOptimizations()
    // A null id falls back to a localized placeholder, so the footer never prints "null".
    val user = userId ?: getString(R.string.UNKNOWN_USER)

    return "$body" +
            "\n\n\n\n" +
            "--------------------------" + "\n" +
            versionName + ", " + versionCode + "\n" +
            manufacturer + ", " + deviceName + ", SDK " + osVersion + "\n" +
            acquiredItems + "\n" +
            isWhitelistedFromBatteryOptimization + "\n" +
            "User " + user
}

internal fun Context.sendUserFeedback(
    userId: String?,
    versionName: String,
    versionCode: Int,
    email: String,
    subject: String,
): Boolean =
    try {
        // startActivity runs inside the try because it throws, for example
        // ActivityNotFoundException when no mail app handles the intent, and the caller then gets
        // false.
        userFeedbackIntent(
            userId = userId,
            versionName = versionName,
            versionCode = versionCode,
            email = email,
            subject = subject,
        ).also(::startActivity)
        // Success is reported through the error logger as an INFO-severity Throwable so the event
        // shows up alongside crash reports.
        Logger.logError(Throwable("User did send feedback"), this, Severity.INFO)
        true
    } catch (exception: java.lang.Exception) {

        Logger.logError(exception, this)
        false
    }

internal fun Set<AcquiredItem>.toFeedbackFormat(context: Context): String =
    joinToString { it.identifier.split("_").firstOrNull() ?: it.identifier }.ifEmpty {
        context.getString(R.string.NO_ACQUIRED_ITEMS)
    }

internal fun Context.userFeedbackIntent(
    userId: String?,
    versionName: String,
    versionCode: Int,
    email: String,
    subject: String,
): Intent =
    Intent(Intent.ACTION_SENDTO).apply {
        // ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps, and EXTRA_EMAIL
        // must be an array of addresses.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(
            Intent.EXTRA_TEXT,
            createUserFeedbackIntentBody(
                userId = userId,
                versionName = versionName,
                versionCode = versionCode,
            ),
        )
        // NEW_TASK lets the receiver be a non-Activity Context such as the application.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

/**
 * An acquired item as listed in the feedback mail: its identifier up to the first "_".
 */
fun formatAcquiredItem(item: AcquiredItem): String = item.identifier.split("_").firstOrNull() ?: item.identifier
