/*
 * LargeScreenConfig subclass holding one final int code, set at construction.
 */
package app.ui;

import studios.slumber.common.view.LargeScreenConfig;

public final class CodeResult extends LargeScreenConfig {

    public final int code;

    public CodeResult(int code) {
        this.code = code;
    }
}
