/*
 * Filters a single value: the predicate's verdict turns a success into either a success or a
 * completion, and a throwing predicate turns it into an error. It implements both the Maybe and
 * Single observer types, so either kind of upstream yields a Maybe-style result, and every other
 * signal passes through unchanged. The only mutable state is the upstream handle, stored when
 * validate accepts it and swapped to DISPOSED on dispose.
 */
package app.rx.operators;

import app.rx.MaybeObserver;
import app.rx.SingleObserver;
import app.rx.disposables.DisposableHandle;
import app.rx.exceptions.FatalErrors;
import app.rx.functions.Condition;
import app.rx.internal.DisposalHelper;

/**
 * Passes on only the success values that pass a predicate test,
 * and completes for the others.
 */
public final class MaybeFilterObserver
implements MaybeObserver, DisposableHandle, SingleObserver {
    /**
     * The upstream disposable.
     */
    public DisposableHandle upstream;

    /**
     * User-supplied logic for how to test each emitted value.
     */
    public final Condition predicate;

    /**
     * Final downstream observer.
     */
    public final MaybeObserver downstream;

    /**
     * Flag for which Observer this class is.
     */
    public final int index;

    /**
     * Constructor.
     *
     * @param actual    Final downstream observer.
     * @param pred      User-supplied logic for how to test each emitted value.
     * @param i         Flag for which Observer this class is.
     */
    public MaybeFilterObserver(
            final MaybeObserver actual,
            final Condition pred,
            final int i
    ) {
        super();
        this.index = i;
        this.downstream = actual;
        this.predicate = pred;
    }

    @Override
    public final void onSubscribe(
            final DisposableHandle d
    ) {
        switch (this.index) {
            case 0: {
                // validate checks the new handle against the current one, which is null on the
                // first subscribe. Only then is the handle stored and this observer handed
                // downstream, so downstream disposal goes through this class.
                if (DisposalHelper.validate(this.upstream, d)) {
                    this.upstream = d;
                    this.downstream.onSubscribe(this);
                }
                break;
            }
            default:
                    if (DisposalHelper.validate(this.upstream, d)) {
                        this.upstream = d;
                        this.downstream.onSubscribe(this);
                    }
        }
    }

    @Override
    public final void dispose() {
        switch (this.index) {
            case 0: {
                // The handle is read before the field is set to DISPOSED, so the real upstream
                // gets disposed while later reads see the disposed marker.
                final DisposableHandle rips = this.upstream;
                this.upstream = DisposalHelper.DISPOSED;
                rips.dispose();
                break;
            }
            default: {
                final DisposableHandle damp = this.upstream;
                this.upstream = DisposalHelper.DISPOSED;
                damp.dispose();
            }
        }
    }

    @Override
    public void onComplete() {
        // Completion needs no filtering and passes straight through for every index.
        this.downstream.onComplete();
    }

    @Override
    public final void onError(
            final Throwable throwable
    ) {
        switch (this.index) {
            case 0: {
                this.downstream.onError(throwable);
                break;
            }
            default:
                    this.downstream.onError(throwable);
        }
    }

    @Override
    public final void onSuccess(
            final Object value
    ) {
        switch (this.index) {
            case 0: {
                final MaybeObserver downstream = this.downstream;
                final boolean b;

                try {
                    // A throwing predicate ends the stream with its exception, after throwIfFatal
                    // rethrows fatal errors.
                    b = this.predicate.test(value);
                } catch (final Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }

                // For example, with the predicate value > 3, success 5 is passed on, while success
                // 2 becomes onComplete and the downstream sees an empty result.
                if (b) {
                    downstream.onSuccess(value);
                } else {
                    downstream.onComplete();
                }
                break;
            }
            default:
                    final MaybeObserver d1 = this.downstream;
                    final boolean b1;

                    try {
                        // Same test as index 0: a throwing predicate becomes the downstream error.
                        b1 = this.predicate.test(value);
                    } catch (final Throwable e) {
                        FatalErrors.throwIfFatal(e);
                        d1.onError(e);
                        return;
                    }

                    if (b1) {
                        d1.onSuccess(value);
                    } else {
                        d1.onComplete();
                    }
        }
    }
}
