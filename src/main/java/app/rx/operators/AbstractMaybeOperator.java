package app.rx.operators;

import io.reactivex.Maybe;

/**
 * Base class for Maybe operators that wrap an upstream source.
 */
public abstract class AbstractMaybeOperator
extends Maybe {
    /**
     * The upstream source on which the operator acts.
     */
    public final Maybe source;

    /**
     * Constructor.
     *
     * @param source The upstream source on which the operator acts.
     */
    public AbstractMaybeOperator(
            final Maybe source) {
        super();
        // Final, so every subscription made through a subclass reaches the same upstream.
        this.source = source;
    }
}
