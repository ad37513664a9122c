package app.async

/** A result computed once: get rethrows a failure, await gives null for it. */
internal interface AsyncResult {
    fun get(): Any?
    fun await(): Any?
    val isDone: Boolean
}
