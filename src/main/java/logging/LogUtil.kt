package logging

import android.util.Log

/** Formatted logging: level 1 debug, 2 and above warning. */
object LogUtil {
    @JvmStatic
    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        val message = String.format(format, *args)
        if (level >= 2) Log.w(tag, message) else Log.d(tag, message)
    }
}
