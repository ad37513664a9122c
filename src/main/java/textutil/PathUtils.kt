package textutil

/** Small string helpers of the path-data parser. */
object PathUtils {
    @JvmStatic
    fun concat(vararg parts: String): String = parts.joinToString("")
}
