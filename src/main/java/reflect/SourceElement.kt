package reflect

/** Where a reflected declaration comes from; reports the source file that contains it. */
interface SourceElement {
    val containerSource: SourceFile
}
