package studios.slumber.common.extensions

import android.widget.NumberPicker
import android.widget.TextView
import studios.slumber.common.Logger

/**
 * Clears the picker's internal input text through reflection, unless
 * [shouldCheckInitialValue] is set and the value is not 0.
 *
 * @param shouldCheckInitialValue
 */
fun NumberPicker.fixInitialValue(shouldCheckInitialValue: Boolean) {
    // With the check on, a non-zero value is kept as shown.
    if (shouldCheckInitialValue && this.value != 0) {
        return
    }

    try {
        // Reads a private field by name. If it is absent, the error is logged and the text stays.
        val input = NumberPicker::class.java.getDeclaredField("mInputText")

        input.isAccessible = true

        val inputText = input.get(this) as TextView
        inputText.text = ""
    } catch (exception: Exception) {
        Logger.logError(exception, context)
    }
}
