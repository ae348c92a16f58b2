/*
 * Mapping function that returns its input after casting it to a list.
 */
package camera

internal object IdentityListMapper : Dd.g_2<Any?, Any?> {
    override fun apply(t: Any?): Any? = t as List<*>
}
