/*
 * Passes only non-empty lists; the input is cast, so anything that is not a List throws
 * ClassCastException.
 */
package app.camera.connection

object NonEmptyListFilter : io.reactivex.rxjava3.functions.Predicate<Any> {
    override fun test(t: Any): Boolean {
        return (t as List<*>).isNotEmpty()
    }
}
