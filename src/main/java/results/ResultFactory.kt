package results

/** Builds coroutine results (library piece of com.google.common.util.concurrent.PathDataUtils). */
object ResultFactory {
    @JvmStatic
    fun failure(cause: Throwable): Result<Any?> = Result.failure(cause)
}
