package support

/** Argument checks (library piece of com.google.common.util.concurrent.PathDataUtils). */
object Checks {
    @JvmStatic
    fun checkArgument(condition: Boolean, message: String) {
        require(condition) { message }
    }
}
