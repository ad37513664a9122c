/*
 * Dumps the device log with logcat, scans it for the hashed device id passed to
 * addTestDeviceHashedId, saves that id to the ads preferences and shows it on the activity's
 * device hash id button. The stored value is cleared first because the loop below uses its
 * presence as the stop signal.
 */
package app.settings

import com.renrivel.whitenoise.views.settings.FeatureTestingActivity
import app.ui.binding.ActivityFeatureTestingBinding
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope

public class DeviceHashIdLoader(
  public val activity: FeatureTestingActivity
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(it: CoroutineScope) {
    val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d"))
    val buf = BufferedReader(InputStreamReader(process.getInputStream()), 1024 * 4)
    val token = "addTestDeviceHashedId(\""
    val endToken = "\")"
    // Clear the stored value before scanning the log
    val clearEditor = activity.adsPreferences.prefs.edit()
    clearEditor.putString("consentHashDeviceId", null)
    clearEditor.commit()
    // The loop stops after the first match is saved, or when readLine returns null at the end of
    // the dump.
    while (activity.adsPreferences.prefs.getString("consentHashDeviceId", null) == null) {
      val str = buf.readLine() ?: break
      val pos = str.indexOf(token, 0, true)
      if (pos > -1) {
        val posEnd = str.indexOf(endToken, pos, true)
        val tokenId = str.substring(pos + token.length, posEnd)
        // Save the new value
        val editor = activity.adsPreferences.prefs.edit()
        editor.putString("consentHashDeviceId", tokenId)
        editor.commit()
        activity.binding.deviceHashIdButton.setText("Hash Id:\n" +
            tokenId)
      }
    }
    buf.close()
    process.destroy()
  }
}
