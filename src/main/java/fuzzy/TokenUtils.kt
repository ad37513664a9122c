package fuzzy

/** Token helpers of the fuzzy scorers. */
object TokenUtils {
    /** The processed string's words, sorted and joined with single spaces. */
    @JvmStatic
    fun sortTokens(input: String, processor: DefaultProcessor): String =
        tokens(processor.process(input)).sorted().joinToString(" ").trim()

    @JvmStatic
    fun tokens(input: String): List<String> = input.split(Regex("\\s+")).filter { it.isNotEmpty() }
}
