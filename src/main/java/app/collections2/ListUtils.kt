/*
 * Static wrappers that turn byte lists into arrays and iterables into lists.
 */
package app.collections2

object ListUtils {
    @JvmStatic
    fun toByteArray(list: List<Byte>): ByteArray = list.toByteArray()

    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()
}
