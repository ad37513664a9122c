package app.core3;

import java.util.List;

import kotlin.collections.v_2;

public abstract class DefaultItems {
    /**
     * One-element list holding DefaultItem.INSTANCE, built once at class load.
     */
    public static final List ITEMS = v_2.c(DefaultItem.INSTANCE);
}
