package app.ui;

import result.Outcome;

/**
 * An Outcome that carries an int code, fixed once built.
 */
public final class CodeResult extends Outcome {

    public final int code;

    public CodeResult(int code) {
        this.code = code;
    }
}
