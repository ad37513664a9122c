package platform

/** media3's consumer of a value. */
typealias ValueConsumer<T> = androidx.media3.common.util.Consumer<T>

/** Media helpers. */
object MediaUtil {
    @JvmField
    val tag: String = "MediaUtil"
}
