/*
 * Settings footer item with no fields, so every instance is interchangeable.
 */
package app.settings;

import com.renrivel.whitenoise.R;

import work.ListItem;

/**
 * Information for the footer naming the app's makers.
 */
public final class MadeByFooter
extends ListItem {
    /**
     * Constructor.
     */
    public MadeByFooter() {
        super(0);
    }

    @Override
    public final boolean equals(
            final Object other) {
        if (this == other) {
            return true;
        }
        // Any two footers are equal, and hashCode returns one constant resource ID, keeping hashes
        // consistent with equality.
        return other instanceof MadeByFooter;
    }

    @Override
    public final int hashCode() {
        return R.string.SG_MADE_BY_SLUMBER_STUDIOS;
    }

    @Override
    public final String toString() {
        return "MadeBySlumberFooter(textResource=2131886693)";
    }
}
