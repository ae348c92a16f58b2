/*
 * Image helpers that choose a size resolver from the content scale and raise one error message for
 * image types that are not handled.
 */
package app.compose.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Constraints

object ImageSupport {
    val zeroConstraints = Constraints(maxWidth = 0, maxHeight = 0)

    @Composable
    fun rememberSizeResolver(contentScale: ContentScale): SizeResolver {
        val isNone = contentScale == ContentScale.None
        // Keyed only on whether the scale is None, so switching between two other scales keeps the
        // same ConstraintsSizeResolver, which starts with zero maximum width and height.
        return remember(isNone) {
            if (isNone) {
                SizeResolver.ORIGINAL
            } else {
                ConstraintsSizeResolver().apply { constraints = zeroConstraints }
            }
        }
    }

    fun throwUnsupportedType(type: String?): Nothing {
        throw IllegalArgumentException("Unsupported type: $type. " +
                "If you wish to display this $type, use androidx.compose.foundation.Image.")
    }
}
