/*
 * Turns ActionDefinition values into dynamic launcher shortcuts through ShortcutManagerCompat, and
 * removes them again by id. addContactUsAction builds a feedback definition from string and
 * drawable resources and a feedback intent, then hands it to addAsShortcut, which logs instead of
 * throwing on any failure.
 */
package studios.slumber.common.quick_action

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.renrivel.whitenoise.R
import studios.slumber.common.Logger
import studios.slumber.common.extensions.userFeedbackIntent

/**
 * Publishes this definition under its id, so a later push with the same id replaces the earlier
 * shortcut.
 */
fun ActionDefinition.addAsShortcut(context: Context)
{
    try
    {
        // build() throws when the label is empty or no intent is set
        val shortcut = ShortcutInfoCompat.Builder(context, id).apply {
            setShortLabel(title)
            subtitle?.let { setLongLabel(it) }
            icon?.let { setIcon(it) }
            setIntents(arrayOf(intent))
        }.build()

        val isShortcutAdded = ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
        // A false result is logged with the whole definition, via the data class toString, rather
        // than thrown.
        if (!isShortcutAdded)
        {
            Logger.logError(
                Throwable(
                    "Failed to set the quick action!" +
                            " Definition: $this"
                ), context
            )
        }
    }
    catch (e: Exception)
    {
        Logger.logError(e, context)
    }
}

fun Context.addContactUsAction(
    userId: String?,
    versionName: String,
    versionCode: Int,
    email: String,
    subject: String
)
{
    val title = this.getString(R.string.SG_SHORTCUT_FEEDBACK_TITLE)
    val subtitle = this.getString(R.string.SG_SHORTCUT_FEEDBACK_SUBTITLE)
    val icon = IconCompat.createWithResource(this, R.drawable.ic_sg_message_fill_inside_circle)
    val intent = this.userFeedbackIntent(
        userId,
        versionName,
        versionCode,
        email,
        subject
    )

    val feedbackDisplayShortcut = ActionDefinition(
        id = "contactUsShortcut",
        title = title,
        subtitle = subtitle,
        icon = icon,
        intent = intent
    )

    feedbackDisplayShortcut.addAsShortcut(this)
}

/**
 * Passing the id used in addContactUsAction, "contactUsShortcut", removes that feedback shortcut.
 */
fun Context.removeAsShortcut(id: String)
{
    ShortcutManagerCompat.removeDynamicShortcuts(this, listOf(id))
}
