package app.rx.operators;

import app.rx.BaseMaybe;

/**
 * Base class for Maybe operators that wrap an upstream source.
 */
public abstract class AbstractMaybeOperator
extends BaseMaybe {
    /**
     * The upstream source on which the operator acts.
     */
    public final BaseMaybe source;

    /**
     * Constructor.
     *
     * @param source The upstream source on which the operator acts.
     */
    public AbstractMaybeOperator(
            final BaseMaybe source) {
        super();
        // Final, so every subscription made through a subclass reaches the same upstream.
        this.source = source;
    }
}
