package app.collections2

object ListUtils {
    @JvmStatic
    fun toByteArray(list: List<Byte>): ByteArray = list.toByteArray()
}
