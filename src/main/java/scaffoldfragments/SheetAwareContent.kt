package scaffoldfragments

/**
 * Home screen content that follows the bottom sheet's slide itself.
 */
interface SheetAwareContent {

    fun handlesSheetSlide(): Boolean

    fun onSheetSlide(opacityOffset: Float, scaleOffset: Float)
}
