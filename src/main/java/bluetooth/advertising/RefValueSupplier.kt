/*
 * Reads the shared Ref.BooleanRef on each call, so later changes are seen.
 */
package bluetooth.advertising

import kotlin.jvm.internal.Ref

internal class RefValueSupplier(private val shouldContinue: Ref.BooleanRef) : () -> Boolean {

    override fun invoke(): Boolean {
        return shouldContinue.element
    }
}
