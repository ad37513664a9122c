/*
 * LargeScreenConfig subclass that only carries one final int code.
 */
package app.ui;

import studios.slumber.common.view.LargeScreenConfig;

public final class CodeFailure extends LargeScreenConfig {

    public final int code;

    public CodeFailure(int code) {
        this.code = code;
    }
}
