/*
 * Puts a bottom sheet's content on a full-width box with a fixed background colour and rounded top
 * corners, and centres the content in it.
 */
package app.util2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The rounded surface that a modal bottom sheet's content sits on. */
@Composable
fun ModalBottomSheetContent(content: @Composable () -> Unit) {
    // The shape is given with the background, so only the top two corners round and the bottom
    // edge stays square.
    Box(
        Modifier.fillMaxWidth().background(Color(0xFF1E1E1E), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
        contentAlignment = Alignment.Center
    ) { content() }
}
