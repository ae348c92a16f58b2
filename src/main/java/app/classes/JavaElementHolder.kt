/*
 * Wraps one JavaElement as SourceElements, with a toString naming the wrapper and the element.
 */
package app.classes

import app.elements.SourceElements
import app.structure.JavaElement

class JavaElementHolder(
    @JvmField val javaElement: JavaElement) : SourceElements {

    override fun toString(): String {
        return JavaElementHolder::class.java.name + ": " + javaElement
    }

}
