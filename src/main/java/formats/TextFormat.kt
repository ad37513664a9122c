package formats

/** Small text helpers of the library pieces. */
object TextFormat {
    /** [prefix] then [number], appended to [builder]. */
    @JvmStatic
    fun appendNumber(number: Int, prefix: String, builder: StringBuilder): String =
        builder.append(prefix).append(number).toString()
}
