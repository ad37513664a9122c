package app.ui;

import result.Outcome;

/**
 * An Outcome that carries no value.
 */
public final class EmptyResult extends Outcome {
}
