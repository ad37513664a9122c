package signatures

/** Member names and JVM signatures that built-in collections map specially (library piece of com.google.common.util.concurrent.PathDataUtils). */
object SignatureTables {
    @JvmField
    val specialNames: Set<String> = setOf("remove", "get", "containsKey", "containsValue", "contains", "indexOf", "lastIndexOf")

    @JvmField
    val specialSignatures: Set<String> = setOf(
        "remove(Ljava/lang/Object;)Z", "get(Ljava/lang/Object;)Ljava/lang/Object;",
        "containsKey(Ljava/lang/Object;)Z", "containsValue(Ljava/lang/Object;)Z",
        "contains(Ljava/lang/Object;)Z", "indexOf(Ljava/lang/Object;)I", "lastIndexOf(Ljava/lang/Object;)I",
    )
}
