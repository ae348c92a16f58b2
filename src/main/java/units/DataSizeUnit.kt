package units

/** A unit of data size; converts a count of it to megabytes (2^20 bytes). */
enum class DataSizeUnit(private val bytes: Long) {
    BYTES(1L);

    fun toMegabytes(value: Long): Double = value * bytes / (1024.0 * 1024.0)
}
