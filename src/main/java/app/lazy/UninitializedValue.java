/*
 * Supplies one shared sentinel that marks a lazy value as not yet computed.
 */
package app.lazy;

import org.jetbrains.annotations.NotNull;

public final class UninitializedValue {

    @NotNull
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
