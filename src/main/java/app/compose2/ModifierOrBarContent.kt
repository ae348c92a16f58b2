/*
 * Composes one of two things depending on mode. Mode 0 takes the argument as a Modifier and
 * returns it made clickable with no indication. Any other mode ignores the argument, renders an
 * IconButton running content, and returns Unit.
 */
package app.compose2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.lambdas.DownloadAssistantLambdas
import app.camera.dispatch.ScreenProvider

class ModifierOrBarContent(private val mode: Int, private val content: () -> Unit) {
    @Composable
    operator fun invoke(modifier: Any?): Any? = when (mode) {
        0 -> {
            val mod = modifier as Modifier
            // remember keeps one interaction source across recompositions.
            val source = remember { MutableInteractionSource() }
            val result = mod.clickable(interactionSource = source, indication = null, onClick = ScreenProvider(22, content))
            result
        }
        else -> { IconButton(onClick = content, content = DownloadAssistantLambdas.thirdLambda); Unit }
    }
}
