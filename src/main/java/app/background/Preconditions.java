/*
 * Holds shared default instances and two argument checks that throw with a message built from the
 * caller's text.
 */
package app.background;

import app.consumers.ConsumerHolder;
import app.handlers.CallbackHolder;
import app.providers.ProviderRegistry;

import util.FunctionHolder;

public abstract class Preconditions {
    public static final FunctionHolder defaultFunction = new FunctionHolder(3);
    public static final MaintenanceRunnable emptyTask = new MaintenanceRunnable(0);
    public static final CallbackHolder nonNullHelper = new CallbackHolder(3);
    public static final ConsumerHolder defaultConsumer = new ConsumerHolder(3);
    public static final ProviderRegistry defaultProvider = new ProviderRegistry(4);

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    public static void requirePositive(int i, String str) {
        if (i <= 0) {
            // Example: requirePositive(0, "count") throws with "count > 0 required but it was 0";
            // negative values fail the same way.
            throw new IllegalArgumentException(str + " > 0 required but it was " + i);
        }
    }
}
