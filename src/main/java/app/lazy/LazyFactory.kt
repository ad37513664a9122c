package app.lazy

/** The lazy value the view models and preferences hold (kotlin.Lazy). */
typealias LazyValue2<T> = Lazy<T>

/** Creates lazy values computed once, on first read (kotlin's synchronized lazy). */
object LazyFactory {
    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
