/*
 * Pairs a width and a height Dimension; EMPTY uses ZeroDimension for both.
 */
package app.geometry

data class Size2(
    @JvmField val width: Dimension,
    @JvmField val height: Dimension,
) {
    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        @JvmField
        val EMPTY = Size2(ZeroDimension, ZeroDimension)
    }
}
