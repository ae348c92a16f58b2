/*
 * One-argument function object that maps an Element to its value().
 */
package app.reflect

import app.elements.Element
import kotlin.jvm.internal.Lambda

object ElementProjection : Lambda<Any?>(1), Function1<Element, Any?> {
    override fun invoke(element: Element): Any? {
        return element.value()
    }
}
