package app.rx.operators;

import app.rx.BaseMaybe;
import app.rx.MaybeObserver;
import app.rx.TaskScheduler;
import app.rx.functions.Condition;
import app.rx.maybe.FallbackObserver;

/**
 * Maybe operator that wraps each observer of the upstream source
 * in a filter, a scheduling observer or a fallback observer,
 * chosen by index.
 */
public final class MaybeOperatorDispatch
extends AbstractMaybeOperator {
    /**
     * A secondary value needed by the operators.
     */
    public final Object value;

    /**
     * The type of operator represented by this instance.
     */
    public final int index;

    /**
     * Constructor.
     *
     * @param maybe     Upstream source.
     * @param b         Auxiliary argument, with varying types among the operators.
     * @param i         The type of operator represented by this instance.
     */
    public MaybeOperatorDispatch(
            final BaseMaybe maybe,
            final Object b,
            final int i
    ) {
        // The type of value depends on index: Condition for 0, TaskScheduler for 1, and BaseMaybe
        // for any other.
        super(maybe);
        this.index = i;
        this.value = b;
    }

    @Override
    public final void subscribeActual(
            final MaybeObserver observer
    ) {
        final MaybeObserver impostor;
        // Index 0 filters, 1 wraps in a PlaybackController, and any other index falls back to the
        // BaseMaybe in value; each subscriber gets its own wrapper.
        switch (this.index) {
            case 0: {
                impostor = new MaybeFilterObserver(
                        observer,
                        (Condition) this.value,
                        0);

                this.source.subscribe(impostor);
                break;
            }
            case 1: {
                impostor = new PlaybackController(
                        observer,
                        (TaskScheduler) this.value);

                this.source.subscribe(impostor);
                break;
            }
            default: {
                impostor = new FallbackObserver(
                        3,
                        observer,
                        (BaseMaybe) this.value);

                this.source.subscribe(impostor);
            }
        }
    }
}
