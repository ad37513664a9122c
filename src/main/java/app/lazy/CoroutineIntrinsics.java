package app.lazy;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Holds the shared suspended marker, fixed once during class initialization.
 */
public abstract class CoroutineIntrinsics {
    public static final CoroutineSingletons coroutineSuspended;

    static {
        // Reads Result's companion first so that it is initialized before this class
        Result.Companion scopeHandle = Result.Companion;
        coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
