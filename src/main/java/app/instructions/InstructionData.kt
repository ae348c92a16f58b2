/*
 * Loaded form of a step, with its decoded bitmap, an optional hint and whether the animation
 * replaces the image.
 */
package app.instructions

import android.graphics.Bitmap
import androidx.annotation.StringRes

data class InstructionData(
    val image: Bitmap,
    @StringRes val text: Int,
    val animationPath: String?,
    val animationIteration: Int?,
    val hint: HintData?,
    val useAnimationInPlaceOfImage: Boolean
)
