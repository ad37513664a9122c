/*
 * Declares one accessor for a value that may be computed on first use.
 */
package app.lazy;

public interface LazyValue {
    Object getValue();
}
