package coroutinecore

/** A coroutine continuation (library piece of com.google.common.util.concurrent.PathDataUtils). */
typealias Continuation2 = kotlin.coroutines.Continuation<Any?>
