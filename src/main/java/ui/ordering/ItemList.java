package ui.ordering;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {

    public ArrayList items;

    public int revision;

    /**
     * Unmodifiable copy of items at this point in time. */
    public synchronized List snapshot() {
        // Copying under the lock keeps other synchronized callers from changing items mid-copy.
        return Collections.unmodifiableList(new ArrayList(this.items));
    }
}
