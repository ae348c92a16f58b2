/*
 * A function object that returns true every time it is invoked.
 */
package coroutine.selection

object TrueProvider : () -> Boolean {
    override fun invoke(): Boolean = true
}
