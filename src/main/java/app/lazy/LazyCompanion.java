package app.lazy;

/** Companion of SafePublicationLazy; the constructor argument is the unused default-constructor marker. */
public final class LazyCompanion {
    public LazyCompanion(Object marker) {
    }
}
