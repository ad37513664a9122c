/*
 * Implements an observer whose fields change meaning with type. Type 0 ends in callbacks read from
 * Preconditions, and type 1 maps a success value to a new Maybe and subscribes to it. In type 0,
 * the inherited atomic reference holds the upstream handle: it is set once and marked DISPOSED
 * when a terminal signal arrives. In type 1, the upstream handle lives in the upstream field, and
 * the atomic reference is what dispose and onSuccess check before subscribing to the mapped
 * source. Upstream completion and errors go straight to the downstream observer.
 */
package app.rx.operators;

import app.background.Preconditions;
import app.callbacks.CompletionCallback;
import app.handlers.SuccessCallback;
import app.navigation.ActivityNavigator;
import app.observers.ForwardingObserver;
import app.registry.ProviderRegistry;
import app.rx.BaseMaybe;
import app.rx.MaybeObserver;
import app.rx.disposables.DisposableHandle;
import app.rx.exceptions.FatalErrors;
import app.rx.functions.Mapper;
import app.rx.internal.DisposalHelper;
import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Observer with two modes: either it hands the signals to
 * success, error and completion callbacks, or it maps each
 * success value to another Maybe and subscribes to that one,
 * forwarding the other signals to the downstream observer.
 */
public final class MaybeCallbackObserver
extends AtomicReference
implements MaybeObserver, DisposableHandle {
    /**
     * Flag for the mode being used.
     */
    public final int type;

    /**
     * Error callback, or the mapper to the next Maybe.
     */
    public final Object onErrorConsumer;

    /**
     * Completion callback, or the upstream disposable.
     */
    public Object upstream;

    /**
     * Success callback, or the downstream observer.
     */
    public final Object downstream;

    /**
     * Constructor.
     */
    public MaybeCallbackObserver() {
        super();
        this.type = 0;
        // The handlers are read from Preconditions once, at construction, so this instance keeps
        // the references it saw then.
        this.downstream = Preconditions.successHandler;
        this.onErrorConsumer = Preconditions.errorHandler;
        this.upstream = Preconditions.completeHandler;
    }

    /**
     * Constructor.
     *
     * @param observer The observer receiving the signals.
     * @param fromSupplier Mapper from each success value to
     *      the Maybe to subscribe to.
     */
    public MaybeCallbackObserver(
            final MaybeObserver observer,
            final Mapper fromSupplier) {
        super();
        // upstream stays null until onSubscribe stores the first accepted handle.
        this.type = 1;
        this.downstream =
                observer;
        this.onErrorConsumer = fromSupplier;
    }

    @Override
    public final void onSubscribe(
            final DisposableHandle other) {
        switch (this.type) {
            case 0: {
                DisposalHelper.setOnce(this, other);
                break;
            }
            default: {
                // validate compares the stored handle with the new one. Only an accepted handle is
                // kept, and this observer, not the raw upstream, is passed downstream, so dispose
                // reaches both stages.
                if (DisposalHelper
                        .validate((DisposableHandle) this.upstream, other)) {
                    this.upstream = other;
                    ((MaybeObserver) this.downstream)
                            .onSubscribe(this);
                }
                break;
            }
        }
    }

    @Override
    public final void dispose() {
        switch (this.type) {
            case 0: {
                DisposalHelper.dispose(this);
                break;
            }
            default: {
                // Disposes both the inner reference and the upstream handle, so cancelling stops
                // the mapped source as well as the original one.
                DisposalHelper.dispose(this);
                ((DisposableHandle) this.upstream)
                        .dispose();
            }
        }
    }

    @Override
    public final void onComplete() {
        switch (this.type) {
            case 0: {
                // lazySet marks this observer terminated before the callback step. A failure there
                // is not sent upstream: fatal errors are rethrown by throwIfFatal, and the rest go
                // to ActivityNavigator.onError.
                this.lazySet(DisposalHelper.DISPOSED);

                try {
                    ((CompletionCallback) this.upstream)
                            .getClass();
                } catch (final Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    ActivityNavigator.onError(e);
                }
                break;
            }
            default: {
                ((MaybeObserver) this.downstream)
                        .onComplete();
            }
        }
    }

    @Override
    public final void onError(
            final Throwable throwable) {
        switch (this.type) {
            case 0: {
                this.lazySet(DisposalHelper.DISPOSED);

                try {
                    ((ProviderRegistry) this.onErrorConsumer)
                            .accept(throwable);
                } catch (final Throwable e) {
                    // Wraps both the original error and the callback's own failure in a
                    // CompositeException, so neither is lost.
                    FatalErrors.throwIfFatal(e);
                    ActivityNavigator
                            .onError(
                            new CompositeException(
                            throwable, e));
                }
                break;
            }
            default: {
                ((MaybeObserver) this.downstream)
                        .onError(throwable);
            }
        }
    }

    @Override
    public final void onSuccess(
            final Object value) {
        switch (this.type) {
            case 0: {
                this.lazySet(DisposalHelper.DISPOSED);
                try {
                    ((SuccessCallback) this.downstream)
                            .getClass();
                } catch (final Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    ActivityNavigator.onError(e);
                }
                break;
            }
            default: {
                BaseMaybe maybeSource;

                try {
                    final Object result =
                            ((Mapper) this.onErrorConsumer)
                                    .apply(value);

                    // A null result from the mapper is rejected here, and the catch below sends it
                    // downstream like any mapper exception.
                    Preconditions.requireNonNull(
                            result,
                            "The mapper returned a null MaybeSource");
                    maybeSource = (BaseMaybe) result;
                } catch (final Exception e) {
                    // Fatal errors are rethrown. Any other error ends the chain through downstream
                    // onError, and no inner source is subscribed.
                    FatalErrors.throwIfFatal(e);
                    ((MaybeObserver) this.downstream).onError(e);
                    return;
                }

                // Skips the inner subscription when dispose ran while the mapper was working.
                if (!DisposalHelper.isDisposed((DisposableHandle) get())) {
                    maybeSource.subscribe(
                    new ForwardingObserver(this, 18));
                }
            }
        }
    }
}
