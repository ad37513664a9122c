/*
 * Turns a task or a completable into a Maybe. Type 0 reads a task and an executor from a
 * TaskSource, registers success and failure listeners on that executor, and relays the outcome
 * through an index-0 InnerMaybeObserver. Any other type subscribes the completable through
 * FromCompletableObserver.
 */
package app.rx.operators;

import app.rx.BaseCompletable;
import app.rx.BaseMaybe;
import app.rx.MaybeObserver;
import app.rx.exceptions.FatalErrors;
import app.tasks.ScientificProofFragment;
import app.tasks.TaskSource;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Maybe that signals the outcome of a Play Services task,
 * or of a completable source.
 */
public final class TaskMaybe
extends BaseMaybe {
    /**
     * Flag designating the underlying source type.
     */
    public final int type;

    /**
     * The underlying source.
     */
    public final Object source;

    /**
     * Constructor.
     *
     * @param task The underlying source.
     * @param type Flag designating the underlying source type.
     */
    public TaskMaybe(
            final Object task,
            final int type) {
        super();
        this.type = type;
        this.source = task;
    }

    @Override
    public final void subscribeActual(
            final MaybeObserver observer) {
        switch (this.type) {
            case 0: {
                final InnerMaybeObserver d =
                        new InnerMaybeObserver(
                                observer);
                // The observer receives the disposable before any listener is attached, so it can
                // dispose before the outcome arrives. The inner observer then delivers at most one
                // terminal signal.
                observer.onSubscribe(d);

                try {
                    final TaskSource taskSource = (TaskSource) this.source;
                    final Task task = (Task) taskSource.task;
                    final Executor executor = (Executor)
                            taskSource.executor;

                    task.addOnSuccessListener(
                            executor,
                            new ScientificProofFragment(d));
                    task.addOnFailureListener(
                            executor,
                            new ScientificProofFragment(d));
                } catch (final Throwable ex) {
                    // A non-fatal failure while reading the source or adding listeners is sent as
                    // an error through the same inner observer.
                    FatalErrors.throwIfFatal(ex);
                    d.onError(ex);
                }
                break;
            }
            default: {
                ((BaseCompletable) this.source).subscribe(
                    new FromCompletableObserver(
                        observer,
                        0));
            }
        }
    }
}
