package app.rx.operators;

import app.rx.BaseMaybe;
import app.rx.MaybeObserver;
import app.rx.fuseable.ScalarSupplier;
import app.rx.internal.NoOpDisposable;

/**
 * Maybe that has no contents, but still emits the completed rx event.
 */
public final class EmptyMaybe
extends BaseMaybe
implements ScalarSupplier {
    /**
     * This instance's single value.
     */
    public static final EmptyMaybe INSTANCE =
            new EmptyMaybe();

    @Override
    public final void subscribeActual(
            final MaybeObserver observer) {
        // Subscription is signalled before completion, and there is nothing to dispose.
        observer.onSubscribe(NoOpDisposable.INSTANCE);
        observer.onComplete();
    }

    @Override
    public final Object call() {
        // Null marks the absence of a value for callers reading the scalar.
        return null;
    }
}
