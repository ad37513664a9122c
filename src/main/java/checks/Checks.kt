package checks

/** Argument and state checks. */
object Checks {
    @JvmStatic
    fun checkState(condition: Boolean, message: String) {
        if (!condition) throw IllegalStateException(message)
    }
}
