package app.settings;

import app.util.PathUtils;
import work.ListItem;

/**
 * Information for invisible space in the overall page.
 */
public final class SpaceItem
extends ListItem {
    /**
     * Height of the empty space.
     */
    public final int height;

    /**
     * Constructor.
     *
     * @param space Height of the empty space.
     */
    public SpaceItem(
            final int space
    ) {
        // Any int is stored, including zero or negative values.
        super(0);
        this.height = space;
    }

    @Override
    public final boolean equals(
            final Object other
    ) {
        if (this == other) {
            return true;
        }
        // Two spaces are equal only when their heights match.
        return other instanceof SpaceItem
                && this.height == ((SpaceItem) other)
                .height;
    }

    @Override
    public final int hashCode() {
        // The height doubles as the hash, so equal items hash alike.
        return this.height;
    }

    @Override
    public final String toString() {
        return PathUtils
                .join(
                this.height,
                "Space(height=",
                ")");
    }
}
