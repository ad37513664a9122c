package descriptors

/** A function or property as the reflection metadata describes it (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface CallableMember {
    val name: String
    val parameterList: List<Any>
    val overriddenDescriptors: Collection<CallableMember>
    /** The package of the declaring type, such as kotlin.collections. */
    val packageName: String
}
