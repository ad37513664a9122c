package reflect

/** A source file of reflected declarations; NO_SOURCE_FILE when there is none to report. */
interface SourceFile {
    companion object {
        @JvmField
        val NO_SOURCE_FILE: SourceFile = object : SourceFile {}
    }
}
