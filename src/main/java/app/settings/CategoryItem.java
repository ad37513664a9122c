/*
 * List item for a settings category heading, whose identity is its string resource ID.
 */
package app.settings;

import app.util.PathUtils;
import work.ListItem;

/**
 * Category label for a group of settings.
 */
public final class CategoryItem
extends ListItem {
    /**
     * Resource ID of String.
     */
    public final int textResource;

    /**
     * Constructor.
     *
     * @param textId Resource ID of String.
     */
    public CategoryItem(
            final int textId
    ) {
        super(0);
        this.textResource = textId;
    }

    @Override
    public final boolean equals(
            final Object other) {
        if (this == other) {
            return true;
        }
        // Two items are equal when their resource IDs match, and hashCode returns that same ID, so
        // equal items hash alike: two items for ID 7 both hash to 7.
        return other instanceof CategoryItem
               && this.textResource == ((CategoryItem) other)
                       .textResource;
    }

    @Override
    public final int hashCode() {
        return this.textResource;
    }

    @Override
    public final String toString() {
        return PathUtils
                .join(
                this.textResource,
                "Category(textResource=",
                ")");
    }
}
