/*
 * Holds a value computed on first use that several threads may race to compute. Every caller that
 * still sees the UninitializedValue sentinel runs the initializer itself. A compare-and-set on the
 * field b then lets only the first result stick, and the losing threads return that stored value.
 */
package app.lazy;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class SafePublicationLazy implements LazyValue, Serializable {

    @NotNull
    public static final LazyCompanion Companion = new LazyCompanion(null);
    // "b" is the name of the value field below, looked up reflectively
    public static final AtomicReferenceFieldUpdater valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SafePublicationLazy.class, Object.class, "b");
    /**
     * Cleared only after this thread's result has been published, so the supplier is not kept once
     * the value exists.
     */
    public volatile Function0 initializer;
    /**
     * Starts as the shared sentinel; any other value means a result has been published.
     */
    public volatile Object b = UninitializedValue.INSTANCE;

    @Override // app.lazy.LazyValue
    public final Object getValue() {
        Object obj = this.b;
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = valueUpdater;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        // Fast path: an already published value is returned without running the initializer.
        if (obj != uninitializedValue) {
            return obj;
        }
        Function0 function02 = this.initializer;
        if (function02 != null) {
            Object invoke = function02.invoke();
            // Only the first thread to publish its result wins; others fall back to the stored value
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, uninitializedValue, invoke)) {
                    this.initializer = null;
                    return invoke;
                }
            } while (atomicReferenceFieldUpdater.get(this) == uninitializedValue);
        }
        // Reached when another thread published first, so its value is returned in place of this
        // thread's result.
        return this.b;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Calls getValue only once a value is published, so printing never triggers the
        // initializer.
        return this.b != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
