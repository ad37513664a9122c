package app.lazy

/** The continuation a coroutine start reports to (library piece of com.google.common.util.concurrent.PathDataUtils). */
typealias ScopeHandle = kotlin.coroutines.Continuation<Any?>
