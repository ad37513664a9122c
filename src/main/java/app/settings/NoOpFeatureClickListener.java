package app.settings;

import android.view.View;

/**
 * Do nothing with click events.
 */
public final class NoOpFeatureClickListener
implements View.OnClickListener {
    /**
     * Ignores every click; fits where a listener is required but no action applies.
     */
    @Override
    public final void onClick(final View v) {
        // Do nothing.
    }
}
