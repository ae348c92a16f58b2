/*
 * One step: asset image path, text resource, optional animation and its repeat count.
 */
package app.instructions

import androidx.annotation.StringRes

data class Instruction @JvmOverloads constructor(
    val imagePath: String,
    @StringRes val text: Int,
    val animationPath: String? = null,
    val animationIteration: Int? = null,
)
