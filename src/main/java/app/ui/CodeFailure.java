package app.ui;

import result.Outcome;

/**
 * Same shape as CodeResult, but a distinct type.
 */
public final class CodeFailure extends Outcome {

    public final int code;

    public CodeFailure(int code) {
        this.code = code;
    }
}
