/*
 * Sends events to Firebase Analytics after fitting them to its naming limits. logEvent picks the
 * name, and fixFirebaseNameIds cleans and truncates it and the extras. Oversize input is reported
 * through Logger.logError but sent trimmed; only a name that cleans to empty drops the event.
 */
package studios.slumber.common.analytics

import androidx.core.os.bundleOf
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import studios.slumber.common.Logger

/**
 * Executor that logs analytical events to Firebase.
 */
object FirebaseAnalyticsExecutor : AnalyticsExecutorInterface() {

  /**
   * Longer event names and property keys are cut to this length.
   */
  private val eventPropertyKeyMaxLength = 40

  private fun fixFirebaseNameIds(
    eventName: String,
    extras: Map<String, Any>? = null,
  ): Pair<String?, Map<String, String>?> {
    // A name that cleans to empty, such as "123", yields null for both parts, so logEvent skips
    // the event.
    val validEventName = eventName
      .cleanName()
      .truncateMaxNameLength()
      .takeIf { it.isNotEmpty() } ?: return null to null

    val eventObjects = extras

    if ((eventObjects?.keys?.size ?: 0) > 25) {
      Logger.logError(Throwable("Event exceeds the maximum number of properties (25)!"), null)
    }

    // Keeps the first 25 keys in iteration order with toString values; keys cleaning alike keep
    // the last value, empty keys are dropped.
    val eventData: Map<String, String>? = eventObjects?.keys
      ?.take(25)
      ?.associate {
        it.cleanName()
          .truncateMaxNameLength() to
            eventObjects[it].toString().truncateMaxValueLength()
      }
      ?.filter { it.key.isNotEmpty() }

    return validEventName to eventData
  }

  /**
   * Example: "12-Sleep Time" loses its digits to "-Sleep Time", becomes "_Sleep_Time", then
   * "Sleep_Time".
   */
  private fun String.cleanName(): String =
    this.replace("'", "") // Remove any "'" inside name
      .replace("^\\d+".toRegex(), "") // Remove digits at the beginning
      .replace("[-() .]".toRegex(), "_") // Replace hyphens, parentheses, spaces and dots with "_"
      .replace("^_+".toRegex(), "") // Remove underscores at the beginning

  private fun String.truncateMaxNameLength(): String {
    if (this.length > eventPropertyKeyMaxLength) {
      Logger.logError(
        Throwable("Property or Event name exceeds the maximum length ($this)!"),
        null
      )
    }

    val maxLength =
      if (this.length > eventPropertyKeyMaxLength) eventPropertyKeyMaxLength else this.length

    return this.substring(0, maxLength)
  }

  private fun String.truncateMaxValueLength(): String {
    val maxValueLength = 100
    if (this.length > maxValueLength) {
      Logger.logError(
        Throwable("Property value exceeds the maximum length ($this)!"),
        null
      )
    }

    val maxLength = if (this.length > maxValueLength) maxValueLength else this.length

    return this.substring(0, maxLength)
  }

  /**
   * Takes the first Firebase platform's eventName if set, else the event's own name.
   */
  private fun Event.getEventNameToUse(): String =
    this.platforms
      .firstOrNull { it is EventPlatform.Firebase }
      ?.eventName
      ?: this.name

  override fun logEvent(event: Event) {
    val (fixedName, fixedObjects) = fixFirebaseNameIds(
      eventName = event.getEventNameToUse(),
      extras = event.extras,
    )

    if (fixedName == null) {
      Logger.logError(Throwable("Invalid Firebase Event Name! $event"), null)
      return
    }

    // Null extras send a null bundle; otherwise every value is a String.
    val firebaseBundle = fixedObjects?.let { objects ->
      bundleOf(
        *objects.toList().toTypedArray(),
      )
    }

    Firebase.analytics.logEvent(fixedName, firebaseBundle)
    Logger.leaveTrace("Firebase Analytics event triggered ($fixedName)! Extras: $fixedObjects")
  }
}
