/*
 * A zero-argument function that returns the list it was given, the same instance, whatever kind
 * holds.
 */
package app.lazy

import java.util.ArrayList

import kotlin.jvm.internal.Lambda

class ListSupplier(val kind: Int, val list: ArrayList<*>) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> return list
            1 -> return list
            else -> return list
        }
    }
}
