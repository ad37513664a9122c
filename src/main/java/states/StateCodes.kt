package states

/** Compares state codes. */
object StateCodes {
    @JvmStatic
    fun matches(state: Int, code: Int): Boolean = state == code
}
