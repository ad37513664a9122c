/*
 * Implements one observer class that serves three parents, chosen by index. Index 0 relays a
 * single terminal signal to one MaybeObserver, index 1 is an inner source of a flat-map
 * subscriber, and any other index reports to a completable merge. For every index, the inherited
 * atomic reference holds the upstream disposable: it is set once in onSubscribe and swapped to
 * DISPOSED on dispose. For index 1 it shares the flat-map subscriber's state: the inner set, the
 * active count, the requested count, the error collector, the queue and the subscriber's own
 * counter, which works as a drain flag so only one thread emits downstream at a time.
 */
package app.rx.operators;

import app.navigation.ActivityNavigator;
import app.rx.CompletableObserver;
import app.rx.FlowSubscriber;
import app.rx.MaybeObserver;
import app.rx.completables.MergeCompletableObserver;
import app.rx.disposables.DisposableHandle;
import app.rx.disposables.DisposableSet;
import app.rx.flowables.FlatMapSubscriber;
import app.rx.internal.DisposalHelper;
import app.rx.queues.LinkedQueue;
import app.rx.util.ErrorCollector;
import app.text.Strings;
import io.reactivex.internal.util.ExceptionHelper;
import work.ListItem;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Observer shared by several parents: an emitter forwarding to
 * a single downstream observer, the inner observer of a flat-map
 * subscriber, and the inner observer of a completable merge.
 */
public final class InnerMaybeObserver
extends AtomicReference
implements DisposableHandle, MaybeObserver, CompletableObserver {
    /**
     * The parent receiving this observer's signals.
     */
    public final Object parent;

    /**
     * The kind of parent this observer acts on behalf of.
     */
    public final int index;

    /**
     * Constructor.
     *
     * @param observer  The parent receiving this observer's signals.
     * @param index     The kind of parent this observer acts on behalf of.
     */
    public InnerMaybeObserver(
            final AtomicInteger observer,
            final int index
    ) {
        // The parent is stored untyped. Later signals cast it to FlatMapSubscriber for index 1,
        // and onComplete and onError cast it to MergeCompletableObserver for other nonzero
        // indexes, so the argument passed here must match the index.
        super();
        this.index = index;
        this.parent = observer;
    }

    public InnerMaybeObserver(
            final MaybeObserver observer
    ) {
        // Index 0 is the single-observer emitter mode that TaskMaybe uses to relay a task's
        // outcome.
        super();
        this.index = 0;
        this.parent = observer;
    }

    @Override
    public void onSubscribe(
            final DisposableHandle d
    ) {
        // Every index stores the upstream handle once in the inherited reference, which dispose
        // and the terminal signals later read.
        switch (this.index) {
            case 1: {
                DisposalHelper.setOnce(this, d);
                break;
            }
            default:
                    DisposalHelper.setOnce(this, d);
        }
    }

    @Override
    public final void dispose() {
        switch (this.index) {
            case 0:
                DisposalHelper.dispose(this);
                break;
            case 1:
                DisposalHelper.dispose(this);
                break;
            default:
                DisposalHelper.dispose(this);
                break;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.index) {
            case 0: {
                // Checking for DISPOSED first skips the atomic swap when already terminated.
                // getAndSet then ensures that, among racing terminal signals, only the one that
                // sees a non-DISPOSED old value reaches the parent.
                if (this.get() != DisposalHelper.DISPOSED) {
                    final DisposableHandle a = (DisposableHandle) this
                            .getAndSet(DisposalHelper.DISPOSED);
                    if (a != DisposalHelper.DISPOSED) {
                        try {
                            ((MaybeObserver) this.parent)
                                    .onComplete();
                        } finally {
                            // The old handle is null when the signal arrives before onSubscribe.
                            // Otherwise it is disposed in finally, so the upstream is released
                            // even if the parent's callback throws.
                            if (a != null) {
                                a.dispose();
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                final FlatMapSubscriber parentSubscriber =
                        ((FlatMapSubscriber) this.parent);
                final int lim =
                        parentSubscriber.maxConcurrency;
                final FlowSubscriber downstream =
                        parentSubscriber.downstream;
                final AtomicInteger active =
                        parentSubscriber.active;

                // remove the inner subscription
                parentSubscriber.set.delete(
                        this);

                // Fast path: when no drain is running (counter 0) and this thread wins the 0-to-1
                // swap, it may finish directly. A failed swap falls through to the slow path
                // below.
                if (parentSubscriber.get() == 0
                        && parentSubscriber.compareAndSet(
                        0,
                        1)
                ) {
                    // True when this completion brought the active count down to zero.
                    final boolean waitingForActive =
                            active.decrementAndGet() == 0;

                    final LinkedQueue q =
                            (LinkedQueue) parentSubscriber.queue.get();

                    // With no active inner sources and nothing queued, the stream ends here.
                    // terminate takes the collected errors, so an earlier failure is reported as
                    // onError instead of onComplete.
                    if (waitingForActive
                            && (q == null
                                || q.isEmpty())
                    ) {
                        final ErrorCollector errors =
                                parentSubscriber.errors;
                        final Throwable ex =
                                ExceptionHelper.terminate(errors);

                        if (ex != null) {
                            downstream.onError(ex);
                            return;
                        }
                        downstream.onComplete();

                        return;
                    }
                    // Under bounded concurrency a finished inner source frees one slot, so one
                    // more upstream item is requested. At Integer.MAX_VALUE no replenishing
                    // request is made.
                    if (lim != Integer.MAX_VALUE) {
                        parentSubscriber.upstream.request(1L);
                    }
                    // Releases the drain counter. A nonzero result means other signals bumped it
                    // in the meantime, for example 1 to 2 and back down to 1, so drainLoop must
                    // run to serve them.
                    if (parentSubscriber
                            .decrementAndGet() == 0) {
                        return;
                    }

                    parentSubscriber.drainLoop();
                    return;
                }

                // Slow path: another thread holds the drain counter, so this one only releases its
                // active slot and its request, then calls drain.
                active
                        .decrementAndGet();
                if (lim != Integer.MAX_VALUE) {
                    parentSubscriber.upstream.request(1L);
                }
                parentSubscriber.drain();
                break;
            }
            default: {
                    // Drops the finished source from the merge's set before notifying the merge.
                    final MergeCompletableObserver mergeObserver =
                            (MergeCompletableObserver) this.parent;
                    mergeObserver
                            .set
                            .delete(
                                    this);

                    mergeObserver
                            .onComplete();
            }
        }
    }

    @Override
    public final void onError(
            final Throwable t
    ) {
        switch (this.index) {
            case 0: {
                final Throwable ex;
                // A null error is replaced with a NullPointerException, so the parent always
                // receives a non-null Throwable.
                if (t == null) {
                    ex = new NullPointerException(
                            "onError called with null. "
                                    + "Null values are generally not allowed in 2.x "
                                    + "operators and sources.");
                } else {
                    ex = t;
                }

                // Uses the same single-delivery rule as onComplete: only the signal that swaps out
                // a non-DISPOSED value reaches the parent, and the old handle is disposed even if
                // onError throws.
                if (this.get() != DisposalHelper.DISPOSED) {
                    final DisposableHandle a = (DisposableHandle) this
                            .getAndSet(DisposalHelper.DISPOSED);

                    if (a != DisposalHelper.DISPOSED) {
                        try {
                            ((MaybeObserver) this.parent)
                                    .onError(ex);
                        } finally {
                            if (a != null) {
                                a.dispose();
                            }
                        }

                        return;
                    }
                }

                // Reached only when already terminated or disposed. The error cannot go to the
                // parent, so it is handed to ActivityNavigator.onError instead of being dropped.
                ActivityNavigator.onError(t);
                break;
            }
            case 1: {
                final FlatMapSubscriber subscriber =
                        (FlatMapSubscriber) this.parent;
                final DisposableSet resources =
                        subscriber.set;

                resources.delete(
                        this);

                final ErrorCollector e =
                        subscriber.errors;

                // addThrowable fails once the collector has been terminated. Success means the
                // error is live, so the whole flat-map is torn down: upstream cancelled, all inner
                // sources disposed, this slot released, then drain runs.
                if (ExceptionHelper
                        .addThrowable(
                                e,
                                t)
                ) {
                    subscriber.upstream.cancel();

                    resources.dispose();

                    subscriber.active
                            .decrementAndGet();

                    subscriber.drain();
                } else {
                    // The collector is already terminated, so this error arrived after the stream
                    // ended and goes to ActivityNavigator.onError.
                    ActivityNavigator.onError(t);
                }

                break;
            }
            default: {
                final MergeCompletableObserver mergeObserver =
                        (MergeCompletableObserver) this.parent;
                // Removes this source from the merge's set before passing the error to the merge.
                mergeObserver
                        .set
                        .delete(
                                this);

                mergeObserver
                        .onError(
                                t);
            }
        }
    }

    /**
     * Index 0 forwards to the single observer; otherwise casts parent to FlatMapSubscriber.
     */
    @Override
    public void onSuccess(
            final Object t1
    ) {
        if (this.index == 0) {
            if (this.get() != DisposalHelper.DISPOSED) {
                final DisposableHandle a = (DisposableHandle) this
                        .getAndSet(DisposalHelper.DISPOSED);
                if (a != DisposalHelper.DISPOSED) {
                    try {
                        ((MaybeObserver) this.parent)
                                .onSuccess(t1);
                    } finally {
                        if (a != null) {
                            a.dispose();
                        }
                    }
                }
            }
            return;
        }
        final FlatMapSubscriber parentSubscriber =
                (FlatMapSubscriber) this.parent;
        // remove the inner subscription
        parentSubscriber
                .set
                .delete(
                        this);

        // Same fast-path test as onComplete: the thread that moves the counter from 0 to 1 may
        // emit directly.
        if (parentSubscriber.get() == 0
                && parentSubscriber.compareAndSet(0, 1)
        ) {
            final boolean waitingForActive =
                    parentSubscriber.active.decrementAndGet() == 0;

            // With outstanding demand, the value skips the queue and goes straight to onNext. With
            // zero demand it is queued for drainLoop.
            if (parentSubscriber.requested.get() != 0L) {
                parentSubscriber.downstream.onNext(
                        t1);

                final LinkedQueue q =
                        (LinkedQueue) parentSubscriber.queue.get();

                // Nothing is left after this value, so the stream terminates with any collected
                // error, or otherwise completes.
                if (waitingForActive
                        && (q == null
                                || q.isEmpty())
                ) {
                    final ErrorCollector errors =
                            parentSubscriber.errors;
                    final Throwable ex =
                            ExceptionHelper.terminate(errors);

                    if (ex != null) {
                        parentSubscriber.downstream.onError(ex);
                        return;
                    }
                    parentSubscriber.downstream.onComplete();

                    return;
                }
                // Counts the emitted item against the requested amount, then asks upstream for one
                // more under bounded concurrency.
                ListItem.produced(
                        parentSubscriber.requested,
                        1L);
                if (parentSubscriber.maxConcurrency != Integer.MAX_VALUE) {
                    parentSubscriber.upstream.request(1L);
                }
            } else {
                // getOrCreateQueue supplies the shared queue. Offers are made while holding its
                // lock because other inner sources may offer at the same time.
                final LinkedQueue q =
                        parentSubscriber.getOrCreateQueue();

                synchronized (q) {
                    q.offer(
                            t1);
                }
            }
            // As in onComplete, a nonzero count after release means more work arrived, so
            // drainLoop runs.
            if (parentSubscriber
                    .decrementAndGet() == 0) {
                return;
            }

            parentSubscriber.drainLoop();
            return;
        }

        // Slow path: the value is always queued, since only the thread holding the drain counter
        // calls onNext.
        final LinkedQueue q = parentSubscriber.getOrCreateQueue();

        synchronized (q) {
            q.offer(
                    t1);
        }

        parentSubscriber
                .active
                .decrementAndGet();

        // getAndIncrement both records pending work and tries to take the counter. An old value of
        // 0 means no drain was running, so this thread enters drainLoop itself.
        if (parentSubscriber
                .getAndIncrement() != 0) {
            return;
        }

        parentSubscriber.drainLoop();
    }

    @Override
    public String toString() {
        // For index 0, the current held value is wrapped as InnerMaybeObserver{...}. Other indexes
        // use the plain AtomicReference text of that value.
        switch (this.index) {
            case 0: {
                return Strings
                        .concat(
                        InnerMaybeObserver.class
                                .getSimpleName(),
                        "{",
                        super.toString(),
                        "}");
            }
            default: {
                return super.toString();
            }
        }
    }
}
