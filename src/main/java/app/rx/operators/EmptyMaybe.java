package app.rx.operators;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * Maybe that has no contents, but still emits the completed rx event.
 */
public final class EmptyMaybe
extends Maybe
implements ScalarCallable {
    /**
     * This instance's single value.
     */
    public static final EmptyMaybe INSTANCE =
            new EmptyMaybe();

    @Override
    public final void subscribeActual(
            final MaybeObserver observer) {
        // Subscription is signalled before completion, and there is nothing to dispose.
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onComplete();
    }

    @Override
    public final Object call() {
        // Null marks the absence of a value for callers reading the scalar.
        return null;
    }
}
