package fuzzy

/** Prepares a string for fuzzy scoring: non-alphanumerics become spaces, lower case, trimmed. */
class DefaultProcessor {
    fun process(input: String): String = NON_ALPHANUMERIC.replace(input, " ").lowercase().trim()

    private companion object {
        val NON_ALPHANUMERIC = Regex("(?U)\\W")
    }
}
