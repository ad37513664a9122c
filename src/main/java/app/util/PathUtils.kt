package app.util

object PathUtils {
    /** [prefix] + [value] + [suffix], e.g. "Category(textResource=" + 7 + ")". */
    @JvmStatic
    fun join(value: Int, prefix: String, suffix: String): String = prefix + value + suffix
}
