package app.lazy;

import intrinsics.CoroutineSingletons;

/**
 * Holds the shared suspended marker, fixed once during class initialization.
 */
public abstract class CoroutineIntrinsics {
    public static final CoroutineSingletons coroutineSuspended;

    static {
        // Reads ScopeHolder first so that it is initialized before this class
        ScopeHandle scopeHandle = ScopeHolder.GLOBAL_SCOPE;
        coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
