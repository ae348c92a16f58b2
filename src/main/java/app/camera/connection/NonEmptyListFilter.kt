package app.camera.connection

/**
 * Drops empty query results so that the later first() call always has an element.
 */
object NonEmptyListFilter : Dd.h_2 {
    override fun test(t: Any?): Boolean {
        return (t as List<*>).isNotEmpty()
    }
}
