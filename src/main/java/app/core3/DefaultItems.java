/*
 * Holds a one-element list containing DefaultItem.INSTANCE as the default items.
 */
package app.core3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DefaultItems {
    public static final List ITEMS = CollectionsKt.listOf(DefaultItem.INSTANCE);
}
