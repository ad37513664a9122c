/*
 * Gets the default locale's AM or PM marker by formatting a fixed hour with the pattern "a".
 */
package studios.slumber.common.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun getAMPMTranslatedString(hourOfDay: Int): String {
    val sdf: DateFormat = SimpleDateFormat("a", Locale.getDefault())
    val calendar: Calendar = Calendar.getInstance()
    // Pinning the date, minute and millisecond leaves the hour as the only value that changes the
    // marker.
    calendar.set(Calendar.YEAR, 1900)
    calendar.set(Calendar.MONTH, 0)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return sdf.format(calendar.time)
}

fun getAMTranslatedString(): String {
    // Hour 7 falls in the morning half of the day and hour 20 in the evening half.
    return getAMPMTranslatedString(7)
}

fun getPMTranslatedString(): String {
    return getAMPMTranslatedString(20)
}
