/*
 * Holds two mutable top-level name strings and a check that a Caller receives exactly as many
 * arguments as it declares parameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import kotlin.reflect.jvm.internal.calls.Caller

var fujifilmName: String = "FUJIFILM"

var sofort2Name: String = "SOFORT 2"

fun checkArgumentCount(method: Caller<*>, args: Array<*>) {
    if (method.parameterCount != args.size) {
        throw IllegalArgumentException("Callable expects ${method.parameterCount} arguments, but ${args.size} were provided.")
    }
}
