/*
 * Wraps a JavaElement as a SourceElement with no containing source file; toString shows the
 * wrapped element.
 */
package app.source

import reflect.SourceElement
import reflect.SourceFile
import structure.JavaElement

class JavaSourceElement(val javaElement: JavaElement) : SourceElement {

    override val containerSource: SourceFile
        get() = SourceFile.NO_SOURCE_FILE

    override fun toString(): String {
        return JavaSourceElement::class.java.name + ": " + javaElement
    }

}
