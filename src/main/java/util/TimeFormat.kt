package util

import android.content.res.Resources
import com.renrivel.whitenoise.R

/** Minutes as words, e.g. 90 gives "1 hour 30 minutes" and 45 gives "45 minutes". */
fun Int.hoursMinutes(resources: Resources): String {
    val hours = this / 60
    val minutes = this % 60
    val parts = mutableListOf<String>()
    if (hours > 0) parts.add(resources.getQuantityString(R.plurals.VALUE_HOUR, hours, hours))
    if (minutes > 0 || hours == 0) parts.add(resources.getQuantityString(R.plurals.VALUE_MINUTE, minutes, minutes))
    return parts.joinToString(" ")
}

/** Seconds as a countdown, e.g. 3725 gives "1:02:05" and 65 gives "1:05"; negative values show 0:00. */
fun Long.countdownTime(@Suppress("UNUSED_PARAMETER") resources: Resources): String {
    val total = coerceAtLeast(0L)
    val hours = total / 3600
    val minutes = (total % 3600) / 60
    val seconds = total % 60
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
    else String.format("%d:%02d", minutes, seconds)
}
