/*
 * Wraps an annotation as a SourceElement that reports no containing source file.
 */
package app.source

import java.lang.annotation.Annotation
import reflect.SourceElement
import reflect.SourceFile

class ReflectAnnotationSource(val annotation: Annotation) : SourceElement {

    override val containerSource: SourceFile
        get() = SourceFile.NO_SOURCE_FILE

}
